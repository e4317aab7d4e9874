/*
 * Activity with no members; DqcanyuDetailAdapter's look link starts it with the row's numbers as
 * extras, per the tests.
 */
package com.lanterel.cn;

import android.app.Activity;

public class MyNumDetailsActivity extends Activity {
}
