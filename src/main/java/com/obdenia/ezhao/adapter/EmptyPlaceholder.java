package com.obdenia.ezhao.adapter;

/**
 * Empty class with no members.
 */
class EmptyPlaceholder {
}
