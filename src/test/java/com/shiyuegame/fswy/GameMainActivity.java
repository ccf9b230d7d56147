package com.shiyuegame.fswy;

import android.app.Activity;

/** The game activity the splash falls back to when the channel config names none. */
public class GameMainActivity extends Activity {
}
