/*
 * A single-method callback that the parsers use to hand a converted value to the code that applies
 * it.
 */
package com.talrotix.bczxamap;

/**
 * 定制的一个回调
 */
interface CustomerApply<T> {
  void apply(T object);
}
