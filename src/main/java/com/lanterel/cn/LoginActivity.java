/*
 * Activity with no members; the adapter tests host their rows in it, and AllGoodsAdapter opens it.
 */
package com.lanterel.cn;

import android.app.Activity;

public class LoginActivity extends Activity {
}
