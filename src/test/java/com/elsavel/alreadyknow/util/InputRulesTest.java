/*
 * Pins down the input checks: a password needs both a letter and a digit, a mobile number has
 * eleven digits starting with 1 then 3–9, and Chinese characters and full-width punctuation count
 * as Chinese.
 */
package com.elsavel.alreadyknow.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** 注册、登录时对输入的规则 */
public class InputRulesTest {

	@Test
	public void aPasswordNeedsBothLettersAndDigits() {
		// Two characters are enough, because length is not checked here.
		assertTrue(PasswordUtils.isExistNumberAndWord("a1"));
		assertFalse(PasswordUtils.isExistNumberAndWord("abcdefgh"));
		assertFalse(PasswordUtils.isExistNumberAndWord("12345678"));
		assertFalse(PasswordUtils.isExistNumberAndWord("!@#$%^&*"));
	}

	@Test
	public void aMobileNumberHasElevenDigitsStartingWithOneThreeToNine() {
		assertTrue(PhoneUtils.isMobileNO("13800000001"));
		assertTrue(PhoneUtils.isMobileNO("19912345678"));
		// A second digit of 2 is rejected.
		assertFalse(PhoneUtils.isMobileNO("12800000001"));
		// Ten digits are too few and twelve too many.
		assertFalse(PhoneUtils.isMobileNO("1380000000"));
		assertFalse(PhoneUtils.isMobileNO("138000000011"));
		assertFalse(PhoneUtils.isMobileNO("1380000000a"));
	}

	@Test
	public void chineseCharactersAndFullWidthPunctuationCountAsChinese() {
		assertTrue(LengthUtils.isChinese('股'));
		assertTrue(LengthUtils.isChinese('，'));
		assertFalse(LengthUtils.isChinese('a'));
		// The ASCII underscore does not count.
		assertFalse(LengthUtils.isChinese('_'));
	}
}
