/*
 * Collects a server URL, user name and password, checks that none is blank, and normalises the URL
 * before saving all three to the "serverURLdetails" preferences. Login then runs as two
 * asynchronous steps. First a GET to a URL-check service is made with the encoded server URL. If
 * its JSON "status" is "true", mXtreamLib logs in with the saved credentials. A successful login
 * opens the home screen and closes this activity. A progress dialog is shown before each request
 * and dismissed in each callback that does work. Most library callbacks are left empty.
 */
package com.alletro.xcplayer.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.alletro.xcplayer.NetworkOperation.IJSONParseListener;
import com.alletro.xcplayer.NetworkOperation.JSONRequestResponse;
import com.alletro.xcplayer.NetworkOperation.MyVolley;
import com.alletro.xcplayer.R;
import com.alletro.xcplayer.Utility.Utils;
import com.privalin.xtreamcodeslib.PrivaLinData.PrivaLinAPICall;
import com.privalin.xtreamcodeslib.PrivaLinData.PrivaLinListner;
import com.privalin.xtreamcodeslib.PrivaLinData.PrivaLinListnerSeries;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Only onSuccess, ErrorOnApiCall and the four IJSONParseListener methods act; the other interface
 * methods have empty bodies.
 */
public class LoginActivity extends Activity implements PrivaLinListner,PrivaLinListnerSeries,IJSONParseListener {
	/**
	 * Holds the keys serverURL, temp_user and temp_pass. DoLogin writes them and SuccessResponse
	 * reads the credentials back after the check request returns.
	 */
	SharedPreferences serverURLdetails;
	EditText etloginserverurl, etloginusername, etloginpassword;
	ImageView ivloginbtn;
	/**
	 * Every call to ShowProgressDilog replaces the dialog held here, and DismissProgress acts only
	 * on the current one.
	 */
	ProgressDialog pDialog;
	/**
	 * Stays null until DoLogin accepts a URL. It is created before the check request is sent, so
	 * SuccessResponse can use it.
	 */
	PrivaLinAPICall mXtreamLib;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.login);
		serverURLdetails=getSharedPreferences("serverURLdetails", Context.MODE_PRIVATE);
		InitViews();
	}

	void InitViews() {
		etloginserverurl = (EditText) findViewById(R.id.etloginserverurl);
		etloginusername = (EditText) findViewById(R.id.etloginusername);
		etloginpassword = (EditText) findViewById(R.id.etloginpassword);
		ivloginbtn = (ImageView) findViewById(R.id.ivloginbtn);

		etloginserverurl.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					etloginserverurl
							.setBackgroundResource(R.drawable.url_enter_active);
				} else {
					etloginserverurl
							.setBackgroundResource(R.drawable.url_enter);
				}
			}
		});

		etloginusername.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					etloginusername
							.setBackgroundResource(R.drawable.username_entry_active);
				} else {
					etloginusername
							.setBackgroundResource(R.drawable.username_entry);
				}
			}
		});

		etloginpassword.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					etloginpassword
							.setBackgroundResource(R.drawable.password_entry_active);
				} else {
					etloginpassword
							.setBackgroundResource(R.drawable.password_entry);
				}
			}
		});

		ivloginbtn.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					ivloginbtn.setImageResource(R.drawable.login_btn_active);
				} else {
					ivloginbtn.setImageResource(R.drawable.login_btn);
				}
			}
		});

		ivloginbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The checks run in order (URL, then user name, then password), and the first
				// blank one shows its alert and stops. Trimming makes whitespace-only input count
				// as blank: "   " trims to "" and gives "Invalid Server URL".
				if (etloginserverurl.getText().toString().trim()
						.equalsIgnoreCase("")) {
					Utils.ShowErrorAlert(LoginActivity.this,
							"Invalid Server URL");
				} else if (etloginusername.getText().toString().trim()
						.equalsIgnoreCase("")) {
					Utils.ShowErrorAlert(LoginActivity.this,
							"UserName can not be blank");
				} else if (etloginpassword.getText().toString().trim()
						.equalsIgnoreCase("")) {
					Utils.ShowErrorAlert(LoginActivity.this,
							"Password can not be blank");
				} else {
					DoLogin(etloginserverurl.getText().toString().trim(),
							etloginusername.getText().toString().trim(),
							etloginpassword.getText().toString().trim());
				}
			}
		});

	}

	/**
	 * The dialog is shown before setContentView, so the custom layout replaces the one
	 * ProgressDialog sets up when it is first shown. The transparent background leaves only that
	 * layout visible.
	 */
	void ShowProgressDilog(Context context) {
		pDialog = new ProgressDialog(context);
		pDialog.show();
		pDialog.setCancelable(false);
		pDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		pDialog.setContentView(R.layout.layout_progress_dilog);
	}

	void DismissProgress(Context context) {
		// Does nothing when no dialog was created or it is already hidden, so it can be called
		// from any callback.
		if (pDialog != null && pDialog.isShowing()) {
			pDialog.dismiss();
		}
	}

	void DoLogin(String serverURL,String username,String password){
		if(!serverURL.startsWith("http://")  && !serverURL.startsWith("https://")){
			Utils.ShowErrorAlert(LoginActivity.this, "Invalid URL!");
	   	}else{
	   		if (!serverURL.endsWith("/")){
	   			serverURL+="/";
	   		}
	   		// The values are committed before the asynchronous check, because SuccessResponse
	   		// reads the user name and password back from these preferences instead of from the
	   		// text fields.
	   		SharedPreferences.Editor editor=serverURLdetails.edit();
	   		editor.putString("serverURL", serverURL);
			editor.putString("temp_user", username);
			editor.putString("temp_pass", password);
	   		editor.commit();
	   		// The library reports results to this activity through the PrivaLinListner callbacks
	   		// below.
	   		mXtreamLib = new PrivaLinAPICall(serverURL, LoginActivity.this);
	    	RecordAndCheckURL(serverURL);
	    	
	   	}
	}
	@Override
	public void onSuccess(SharedPreferences loggedUserDetails, ArrayList<HashMap> Category_list, ArrayList<HashMap> channl_list, ArrayList<HashMap> package_details) {
		// The list and preference arguments are not used here. finish() removes the login screen,
		// so Back from the home screen does not return to it.
		DismissProgress(LoginActivity.this);
		startActivity(new Intent(LoginActivity.this,HomeScreenActivity.class));
		finish();
	}

	@Override
	public void ErrorOnApiCall() {
		DismissProgress(LoginActivity.this);
	}

	/**
	 * The empty bodies are here because the implemented interfaces require these methods.
	 */
	@Override
	public void onMACAuthenticationSuccess(String ExpireDate, String mCurrentURL) {
		
	}

	@Override
	public void onEPGDataSuccess(SharedPreferences epgData, ArrayList<HashMap> proglist_all) {
		
	}

	@Override
	public void onReceiveVODInfo(JSONObject mVODObject) {
		
	}

	@Override
	public void onReceiveSeriesCaregories(ArrayList<HashMap> series_list) {
		
		
	}

	@Override
	public void onReceiveSeriesList(ArrayList<HashMap> series_info_list) {
		
	}

	@Override
	public void onReceiveSeriesSessions(ArrayList<HashMap> session_list) {
		
	}
	
	// Validates the server URL with the check service; login proceeds in SuccessResponse
	void RecordAndCheckURL(String url){
		// Volley is initialised and the dialog shown before the request is sent. Uri.encode
		// percent-escapes the whole server URL so that its ":" and "/" characters stay inside the
		// url query parameter.
		JSONRequestResponse mResponse = new JSONRequestResponse(LoginActivity.this);
		Bundle parms = new Bundle();
		MyVolley.init(LoginActivity.this);
		ShowProgressDilog(LoginActivity.this);
		mResponse.getResponse(Request.Method.GET,"http://check.example/check/checkUrl.php?url="+Uri.encode(url),REGISTER_URL, LoginActivity.this,parms,false);
	}
	
	/**
	 * The request code sent with the check request; SuccessResponse acts only on responses tagged
	 * with it.
	 */
	final int REGISTER_URL=101;
	@Override
	public void ErrorResponse(VolleyError error, int requestCode) {
		// Any network failure of the check request shows the same generic alert, whatever its
		// request code.
		DismissProgress(LoginActivity.this);
		Utils.ShowErrorAlert(LoginActivity.this, "Some Error occured!!!Please try after some time");
	}

	@Override
	public void SuccessResponse(JSONObject response, int requestCode) {
		DismissProgress(LoginActivity.this);
		// The dialog is dismissed first. On an accepted URL a fresh one is shown for the login
		// call, which onSuccess or ErrorOnApiCall later dismisses.
		if(requestCode==REGISTER_URL){
			System.out.println("Response for Submit REGISTER_URL::" + response);
			try{
				// The status is compared case-insensitively, so "TRUE" passes and any other value
				// shows the alert. If the "status" key is missing, getString throws, the catch
				// prints the error, and no alert appears.
				if (response.getString("status").equalsIgnoreCase("true")) {
					// Falls back to "" if a preference is missing; normally DoLogin has just
					// stored both values.
					mXtreamLib.Login(serverURLdetails.getString("temp_user", ""), serverURLdetails.getString("temp_pass", ""));
					ShowProgressDilog(LoginActivity.this);
				} else {
					Utils.ShowErrorAlert(LoginActivity.this, "Invaild App user!");
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
	}

	@Override
	public void SuccessResponseArray(JSONArray response, int requestCode) {
		// Neither array nor raw responses are expected for the check request, so these methods
		// only hide the dialog.
		DismissProgress(LoginActivity.this);
		
	}

	@Override
	public void SuccessResponseRaw(String response, int requestCode) {
		DismissProgress(LoginActivity.this);
		
	}


}
