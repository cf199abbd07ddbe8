/*
 * Implementations receive the call name, its JSON params and a key, and return the answer string.
 */
package org.cocos2dx.base;

/**
 * One script call: AppInterface.jsonCall hands each registered name's call to its handler.
 */
public interface IHandler {
    String handle(AppInterface self, String fun, String func_params, String key) throws Exception;
}
