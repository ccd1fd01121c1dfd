// Stand-in for the /n software IP*Works! Zip component (commercial, not served): ZIP archives over
// java.util.zip. Setting ArchiveFile clears the file list; scan() fills it from the archive.
package ipworkszip;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class Zip {
	private String archiveFile;
	private String extractToPath = "";
	private final List<String> compressedNames = new ArrayList<>();
	private final List<String> decompressedNames = new ArrayList<>();

	public void setArchiveFile(String file) {
		archiveFile = file;
		setFileCount(0);
	}

	public void setExtractToPath(String path) {
		extractToPath = path;
	}

	public int getFileCount() {
		return compressedNames.size();
	}

	public void setFileCount(int count) {
		while (compressedNames.size() > count) {
			compressedNames.remove(compressedNames.size() - 1);
			decompressedNames.remove(decompressedNames.size() - 1);
		}
		while (compressedNames.size() < count) {
			compressedNames.add(null);
			decompressedNames.add(null);
		}
	}

	/** Name of entry i inside the archive. */
	public String getFileCompressedName(int i) {
		return compressedNames.get(i);
	}

	public void setFileCompressedName(int i, String name) {
		compressedNames.set(i, name);
	}

	/** Path of the file on disk that entry i is made from. */
	public void setFileDecompressedName(int i, String path) {
		decompressedNames.set(i, path);
	}

	/** Writes the archive from the files in the list; an entry without a name takes its file's name. */
	public void compress() throws IPWorksZipException {
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archiveFile))) {
			for (int i = 0; i < getFileCount(); i++) {
				File file = new File(decompressedNames.get(i));
				String name = compressedNames.get(i);
				out.putNextEntry(new ZipEntry(name != null ? name : file.getName()));
				Files.copy(file.toPath(), out);
				out.closeEntry();
			}
		} catch (IOException e) {
			throw new IPWorksZipException(e.toString(), e);
		}
	}

	/** Reads the archive's entry list without extracting anything. */
	public void scan() throws IPWorksZipException {
		setFileCount(0);
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(archiveFile))) {
			for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
				compressedNames.add(entry.getName());
				decompressedNames.add(new File(extractToPath, entry.getName()).getPath());
			}
		} catch (IOException e) {
			throw new IPWorksZipException(e.toString(), e);
		}
	}

	/** Extracts every entry under ExtractToPath, replacing files that exist. */
	public void extractAll() throws IPWorksZipException {
		try (ZipInputStream in = new ZipInputStream(new FileInputStream(archiveFile))) {
			for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
				File target = new File(extractToPath, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				if (target.getParentFile() != null) target.getParentFile().mkdirs();
				Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		} catch (IOException e) {
			throw new IPWorksZipException(e.toString(), e);
		}
	}
}
