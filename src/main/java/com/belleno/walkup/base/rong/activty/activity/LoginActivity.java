/*
 * Login screen that inflates R.layout.login and passes bt1 clicks to a LoginClickListener.
 * startFirstTask and startSecondTask each build a new task bound to this activity and call execute
 * on it.
 */
package com.belleno.walkup.base.rong.activty.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;

import com.belleno.walkup.R;

public class LoginActivity extends Activity {
String account;
final void startFirstTask(){
    FirstLoginTask task=new FirstLoginTask(this);
    task.execute();
}
final void startSecondTask(){
    SecondLoginTask task=new SecondLoginTask(this);
    task.execute();
}
@Override
protected void onCreate(Bundle savedInstanceState){
super.onCreate(savedInstanceState);
setContentView(R.layout.login);
((Button)findViewById(R.id.bt1)).setOnClickListener(new LoginClickListener(this));



}
}
