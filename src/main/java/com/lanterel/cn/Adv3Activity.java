/*
 * Activity subclass that declares no members beyond what Activity provides.
 */
package com.lanterel.cn;

import android.app.Activity;

public class Adv3Activity extends Activity {
}
