/*
 * Holds one user profile: name, password, school code, email and student ID, plus an account name
 * and secret that only createAccount fills. A profile is read from and written to one IniFile
 * group. Each field passes through a per-character hex encoding, encodeField on save and
 * decodeField on load, so the two must stay exact inverses. The optional ItemListModel lets
 * getSchool turn the school code into an Instrument2, which toString uses for display.
 * confirmCredentials can put a PasswordDialog in front of access when a preference asks for it.
 */
package app.profile;

import app.PlaybackController;
import app.activation.ui.PasswordDialog;
import app.domain.Instrument2;
import app.lesson.StoredProfile;
import app.util.IniFile;

import java.awt.Frame;

public class Profile {

    /**
     * Owning list model. It is null for profiles made by createAccount or by the name/school
     * constructor, and getSchool then returns null.
     */
    private ItemListModel model = null;
    private String name = "";
    private String password = "";
    private String schoolCode = "";
    private String email = "";
    private String studentId = "";
    /**
     * Set only by createAccount, and never written by saveToConfig, so it does not survive a save
     * and reload.
     */
    private String accountName = null;
    private String accountSecret = null;


    public Profile(ItemListModel model) {
        this.model = model;
    }

    /**
     * Reads the same keys that saveToConfig writes under the same group. A missing key falls back
     * to the current field value, which is "" at this point and decodes to "".
     */
    public Profile(ItemListModel model, IniFile ini, String group) {
        this(model);
        setName(decodeField(ini.getString(group, "n", "")));
        setPassword(decodeField(ini.getString(group, "p", password)));
        setSchoolCode(decodeField(ini.getString(group, "i", schoolCode)));
        setEmail(decodeField(ini.getString(group, "e", email)));
        setStudentId(decodeField(ini.getString(group, "id", studentId)));
    }

    public static Profile createAccount(String accountName, String email, String password) {
        // > Profile without a model, holding account credentials
        Profile p = new Profile(null);
        p.email = email;
        p.accountName = accountName;
        p.accountSecret = password;
        // The student ID comes from the string hash of name plus password, shifted by
        // Short.MAX_VALUE and printed in base 35. For example, "a" and "b" give "ab", whose hash
        // is 3105; adding 32767 gives 35872, which prints as "t9w". int addition wraps on
        // overflow, and a negative result prints with a leading minus sign.
        p.studentId = Integer.toString( (new String(accountName + password)).hashCode() + Short.MAX_VALUE, 35);  // Radix 35
        return p;
    }

    /**
     * Leaves the model null, so toString shows only the name.
     */
    public Profile(String name, String schoolCode) {
        this.name = name;
        this.schoolCode = schoolCode;
    }

    public Profile(ItemListModel model, String name, String studentId,
                   String password, String schoolCode) {
        this(model);
        this.name = name;
        this.studentId = studentId;
        this.password = password;
        this.schoolCode = schoolCode;
    }

    public Profile(ItemListModel model, StoredProfile storedProfile, String schoolCode) {
        this(model);
        this.studentId = storedProfile.getStudentId();
        this.password = storedProfile.getPassword();
        this.name = storedProfile.getName();
        this.schoolCode = schoolCode;
    }

    public void saveToConfig(IniFile ini, int sequence) {
        // The group name is "*" plus the sequence, so sequence 3 writes group "*3". The keys match
        // those the IniFile constructor reads back.
        String group = "*" + Integer.toString(sequence);
        ini.setString(group, "e", encodeField(email));
        ini.setString(group, "i", encodeField(schoolCode));
        ini.setString(group, "p", encodeField(password));
        ini.setString(group, "n", encodeField(name));
        ini.setString(group, "id", encodeField(studentId));
    }

    /**
     * Writes each char's code minus one in hex, followed by a '.'. For example, "AB" (65, 66)
     * becomes "40.41.", and an empty string gives "".
     */
    private String encodeField(String s) {
        // --- Really very MUCH A WEAK ENCRYPTION SCHEME ---
        StringBuffer raw = new StringBuffer(s);
        StringBuffer hex = new StringBuffer();
        int code;
        for (int i=0; i<raw.length(); i++) {
            code = raw.charAt(i);
            hex.append(Integer.toHexString(code - 1)).append('.');
        }
        return hex.toString();
    }

    /**
     * Undoes encodeField: it splits on '.', parses each piece as hex and adds one back, so
     * "40.41." gives "AB". Text after the last '.' is dropped, input with no '.' yields "", and a
     * piece that is not hex makes parseInt throw NumberFormatException.
     */
    private String decodeField(String s) {
        // --- Really very MUCH A WEAKLY DECRYPTED SCHEME ---
        StringBuffer raw = new StringBuffer();
        String hex;
        int i = s.indexOf('.');
        int code;
        while (i != -1) {
            hex = s.substring(0, i);
            s = s.substring(i+1, s.length());
            i = s.indexOf('.');
            code = Integer.parseInt(hex, 16);
            raw.append((char)(code + 1));
        }
        return raw.toString();
    }

    /**
     * Returns true without prompting when the UseStudentManagerPassword preference is off or the
     * profile has no password. Otherwise it shows a PasswordDialog and returns its
     * isPasswordCorrect result once setVisible returns.
     */
    public boolean confirmCredentials(Frame owner, PlaybackController settings) {
        if (!settings.getSettings().getPreferenceBoolean("UseStudentManagerPassword", false)) return true;
        boolean acceptance;
        if (password.length() > 0) {
            PasswordDialog pd = new PasswordDialog(owner, this, settings);
            pd.setVisible(true);
            acceptance = pd.isPasswordCorrect();
        }
        else acceptance = true;
        return acceptance;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getSchoolCode() {
        return schoolCode;
    }

    public void setSchoolCode(String schoolCode) {
        this.schoolCode = schoolCode;
    }

    public String getStudentId() {
        return studentId;
    }

    /**
     * Returns null when there is no model. Otherwise it returns whatever the model's project finds
     * for the school code.
     */
    public Instrument2 getSchool() {
        if (model == null) return null;
        return model.getProject().findSong(schoolCode);
    }

    public ItemListModel getModel() {
        return model;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getAccountSecret() {
        return accountSecret;
    }


    // <editor-fold defaultstate="collapsed" desc="Object Overrides">
    @Override
    public String toString() {
        // Shown in the profile list as the name followed by " on " and the instrument's name, or
        // as the bare name when getSchool gives null.
        Instrument2 instrument = getSchool();
        return (instrument == null)
            ? name
            : name + " on " + instrument.getName();
    }

    // </editor-fold>



}//end of class
