/*
 * Declares no methods, so implementing it adds only a type.
 */
package com.evnotro.yqzyapp.listener;

public interface InvokeIntentCallback {
}
