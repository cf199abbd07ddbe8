/*
 * Script handler that answers its params unchanged, without parsing them.
 */
package org.cocos2dx.base;

class HandleTest implements IHandler {
    @Override
    public String handle(AppInterface self, String fun, String func_params, String key) throws Exception {
        // Echo, so the script can check that the bridge works.
        return func_params;
    }
}
