/*
 * IdCardValidator.validate returns "YES" for a valid number and otherwise one of several message
 * strings, which the tests compare exactly, so changing a message's text breaks them. The cases
 * cover 18 digits with a check character (including X), the 15-digit form, a wrong check digit, a
 * wrong length and an impossible birth date.
 */
package com.zalneno.smw.template.T1000.idcard;

import static org.junit.Assert.assertEquals;

import com.zalneno.smw.app.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Jobs 15/17: the ID card check RealNameFragment and FaceRecognitionFragment run before submitting. */
@RunWith(AppTestRunner.class)
public class IdCardValidatorTest {

    @Test
    public void acceptsEighteenDigitsWithChecksumAndFifteenDigits() {
        assertEquals("YES", IdCardValidator.validate("440304199003076516"));
        // The final X is the check character.
        assertEquals("YES", IdCardValidator.validate("11010519491231002X"));
        // The 15-digit form carries a two-digit year and no check character.
        assertEquals("YES", IdCardValidator.validate("110105491231002"));
    }

    @Test
    public void rejectsWrongChecksumLengthAndDate() {
        // Differs from the first valid number only in its last digit, so only the checksum fails.
        assertEquals("身份证无效，不是合法的身份证号码", IdCardValidator.validate("440304199003076517"));
        // Sixteen characters, neither 15 nor 18.
        assertEquals("身份证号码长度应该为15位或18位。", IdCardValidator.validate("4403041990030765"));
        // 2001 is no leap year.
        assertEquals("身份证生日无效。", IdCardValidator.validate("440304200102297654"));
    }
}
