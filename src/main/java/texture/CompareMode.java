/*
 * Texture comparison modes; Texture2 defaults to Off.
 */
package texture;

public enum CompareMode {
    Off,
    LessOrEqual,
    GreaterOrEqual
}
