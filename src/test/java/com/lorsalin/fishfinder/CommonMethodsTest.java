/*
 * Unit tests of the decimal helpers: div rounding half up to a given scale, and mul keeping one
 * decimal under any sign and default locale.
 */
package com.lorsalin.fishfinder;

import com.lorsalin.fishfinder.common.CommonMethods;

import org.junit.Test;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

public class CommonMethodsTest {

	private final CommonMethods methods = new CommonMethods();

	@Test
	public void divRoundsHalfUpToTheScaleAndRefusesANegativeOne() {
		// 2/3 is 0.666… and rounds to 0.7; 1/8 is 0.125, which half up takes to 0.13 where half
		// even would give 0.12.
		assertEquals(0.7, methods.div(2, 3, 1), 0);
		assertEquals(0.13, methods.div(1, 8, 2), 0);
		assertEquals(5.0, methods.div(10, 2, 0), 0);
		assertThrows(IllegalArgumentException.class, () -> methods.div(1, 3, -1));
	}

	@Test
	public void mulKeepsOneDecimalWhateverTheLocaleAndTheSign() {
		Locale locale = Locale.getDefault();
		try {
			// 6.8 × 3.28 = 22.304, kept as 22.3.
			assertEquals(22.3, methods.mul(6.8, 3.28), 0);
			assertEquals(-21.6, methods.mul(9, -2.4), 0);
			assertEquals(0, methods.mul(6.8, 0), 0);
			// Germany writes decimals with a comma, so a result that passed through locale
			// formatting would fail here.
			Locale.setDefault(Locale.GERMANY);
			assertEquals(22.3, methods.mul(6.8, 3.28), 0);
		} finally {
			// Restored so other tests in the same JVM keep their locale.
			Locale.setDefault(locale);
		}
	}
}
