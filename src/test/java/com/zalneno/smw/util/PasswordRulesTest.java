/*
 * Checks the account input rules: PasswordValidator accepts only passwords mixing letters and
 * digits, CommonUtil.getPwdStrength counts character kinds from 1 to 4, and CommonUtil.isMobileNO
 * accepts only eleven-digit numbers starting 13 to 19.
 */
package com.zalneno.smw.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalneno.dfh_sdk.utils.CommonUtil;
import com.zalneno.smw.app.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class PasswordRulesTest {

    @Test
    public void passwordsNeedLettersAndDigitsOnly() {
        // "qw12" has both letters and digits; digits alone, letters alone, or any symbol such as
        // "!" is refused.
        assertTrue(PasswordValidator.isValidPassword("qw12"));
        assertFalse(PasswordValidator.isValidPassword("1234"));
        assertFalse(PasswordValidator.isValidPassword("qwer"));
        assertFalse(PasswordValidator.isValidPassword("qw12!"));
    }

    /** The strength sent on sign-up and password change counts the kinds of characters mixed. */
    @Test
    public void strengthCountsCharacterKinds() {
        // Trace: digits only gives 1, lowercase added gives 2, an uppercase letter gives 3, and a
        // symbol gives 4.
        assertEquals(1, CommonUtil.getPwdStrength("123456"));
        assertEquals(2, CommonUtil.getPwdStrength("qw1234"));
        assertEquals(3, CommonUtil.getPwdStrength("Qw1234"));
        assertEquals(4, CommonUtil.getPwdStrength("Qw12!4"));
    }

    @Test
    public void mobileNumbersAreElevenDigitsFrom13To19() {
        assertTrue(CommonUtil.isMobileNO("13812345678"));
        assertTrue(CommonUtil.isMobileNO("19912345678"));
        // Prefix 12 is refused, as are ten digits and a letter in the last place.
        assertFalse(CommonUtil.isMobileNO("12812345678"));
        assertFalse(CommonUtil.isMobileNO("1381234567"));
        assertFalse(CommonUtil.isMobileNO("1381234567a"));
    }
}
