package app.util;

/**
 * The codec of the program's site credentials. It decodes nothing: values are handed on as they
 * stand, so the settings that name the program's servers are kept in plain text.
 */
public class CredentialCodec extends ParameterSource {

  /** Returns the value unchanged. */
  public String decode(String value) {
    // Any value, null included, comes back as passed in.
    return value;
  }
}
