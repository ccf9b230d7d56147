/*
 * Empty Application subclass that adds no behaviour.
 */
package com.quicksdk.apiadapter.youlianggame;

import android.app.Application;

public class ChannelApplication extends Application {

}
