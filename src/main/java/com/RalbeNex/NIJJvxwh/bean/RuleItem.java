/*
 * Declares an empty bean type with no fields or methods.
 */
package com.RalbeNex.NIJJvxwh.bean;

public class RuleItem {
}
