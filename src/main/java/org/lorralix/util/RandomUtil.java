/*
 * Draws uniform random ints from a half-open range using one shared Random.
 */
package org.lorralix.util;

import java.util.Random;

/**
 * 随机数
 */
public class RandomUtil {

	private static final Random RANDOM = new Random();

	/** [min, max) 之间的随机整数 */
	public static int nextInt(int min, int max) {
		// max must exceed min, or Random.nextInt throws. Example: nextInt(3, 6) yields 3, 4 or 5.
		return min + RANDOM.nextInt(max - min);
	}
}
