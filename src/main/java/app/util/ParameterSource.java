package app.util;

/**
 * Converts configuration text to and from bytes.  This base class applies no
 * encoding; subclasses may override its methods to supply their own scheme.
 */

public class ParameterSource {

  /**
   * Converts the specified text through the decoding step.
   *
   * @param originalData the text that we wish to transcode.
   * @return the resulting text.
   */

  public String transcode(String originalData) {
    // getBytes and new String use the platform default charset, so non-ASCII text depends on it.
    byte[] inputBits = originalData.getBytes();
    // transcode goes through decode only; passThrough is not applied here.
    String result = decode(inputBits);

    return result;
  }


  /**
   * Converts an array of bytes to a string.
   *
   * @param inputBits the bytes to be decoded.
   * @return the decoded text.
   */

  public String decode(byte[] inputBits) {
    String result = null;

    String passedData = new String(inputBits);

    result = passedData;

    return result;
  }


  /**
   * Converts the specified text to an array of bytes.
   *
   * @param text the text to be encoded.
   * @return the raw bytes that correspond to the text.
   */

  public byte[] encode(String text) {
    byte[] result = null;

    byte[] rawData = text.getBytes();
    byte[] passedData = passThrough(rawData);

    result = passedData;

    return result;
  }


  /**
   * Transforms the raw bytes during encoding.  This implementation returns
   * them unchanged.
   *
   * @param inBits the bits to be processed.
   * @return the result.
   */

  public byte[] passThrough(byte[] inBits) {
    // This is the override point for encoding. Here it returns the same array instance.
    return inBits;
  }


  /**
   * Encodes the specified text and converts the result back to a string.
   *
   * @param text the text to be processed.
   * @return the resulting text.
   */

  public String roundTrip(String text) {
    String result;

    // roundTrip applies encode but not decode, so a subclass's passThrough shows in the result.
    byte[] tempBits = encode(text);

    result = new String(tempBits);

    return result;
  }
}
