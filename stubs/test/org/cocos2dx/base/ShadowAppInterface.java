/*
 * Stand-in for the native half of the Cocos2d-x engine: a Robolectric shadow of
 * AppInterface.jsonCallback, which the game's script receives in the real app. It records each
 * callback and prints it.
 */
package org.cocos2dx.base;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AppInterface.class)
public class ShadowAppInterface {
    public static final List<String[]> callbacks = new ArrayList<String[]>();

    @Implementation
    public static void jsonCallback(String jsonFun, String jsonCb, String jsonArg) {
        callbacks.add(new String[] {jsonFun, jsonCb, jsonArg});
        System.out.println("jsonCallback: fun=" + jsonFun + " key=" + jsonCb + " arg=" + jsonArg);
    }
}
