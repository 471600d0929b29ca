/*
 * Declares an empty final class with no fields or methods.
 */
package com.obdenia.ezhao;

public final class Constants {
}
