package app.util;

import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

class LicenseValidatorTest {

    @Test
    void noActivationCodeIsAccepted() {
        // Each code is tried through the constructor check and through validate.
        String[] codes = {"PPT12345-M000-ABCD", "IPAS-0000-0000-0000", "N1234-K0A1F-XYZ", "PPT-1"};
        for (String code : codes) {
            assertFalse(new LicenseValidator("", code, "", false).isValid(), code);
            assertFalse(new LicenseValidator("LAB", code, "IPAS", false).validate("LAB", code, true), code);
        }
    }
}
