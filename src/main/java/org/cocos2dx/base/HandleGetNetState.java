/*
 * Script handler that answers AppInterface.getNetState() as a decimal string.
 */
package org.cocos2dx.base;

class HandleGetNetState implements IHandler {
    @Override
    public String handle(AppInterface self, String fun, String func_params, String key) throws Exception {
        return Integer.toString(self.getNetState());
    }
}
