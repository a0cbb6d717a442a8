/*
 * Bare activity whose onCreate only calls the superclass, with no layout.
 */
package com.belleno.walkup.base.rong.activty.activity;

import android.app.Activity;
import android.os.Bundle;

public class GroupActivity extends Activity{
@Override
protected void onCreate(Bundle savedInstanceState){
super.onCreate(savedInstanceState);
}
}
