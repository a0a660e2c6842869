/*
 * Lets the user authorize Dropbox by hand: the authorize URL is sent by email or copied from a
 * dialog, the user approves it in a browser, then pastes the authorization code back. onCreate
 * wires three buttons to onClick, which dispatches on the view id. The finalize dialog exchanges
 * the pasted code for an access token on an AsyncTask, stores it in DbxStore, and finishes with
 * RESULT_OK or RESULT_CANCELED.
 */
package com.obbemex.cloud.authorizations;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.obbemex.cloud.dropbox.R;
import com.obbemex.cloud.managers.DbxStore;
import com.obbemex.cloud.models.response.AuthorizationResponse;
import com.obbemex.cloud.services.IDbxAuthService;
import com.obbemex.cloud.utils.L;

import java.util.regex.Pattern;

import retrofit.RestAdapter;
import retrofit.RetrofitError;

public class DbxAuthActivityKindleFire  extends AppCompatActivity 
implements View.OnClickListener{

	/**
	 * Authorize URL without redirect_uri or state; the matching exchange in onClick uses
	 * authorize2, which sends no redirect URI either.
	 */
	public static final String TOKEN_URL="https://www.dropbox.com/1/oauth2/authorize?"+
		"client_id="+"YOUR_DROPBOX_APP_KEY"+
		"&"+
		"response_type=code";
	
	private TextView mMessage;
	private Button mSendEmail;
	private Button mGetUrl;
	private Button mFinalize;
	private IDbxAuthService mDbxService;
	private DbxStore mStore;
	
	/**
	 * Returns the first device account name that matches the email pattern, or the fixed
	 * placeholder when none matches or reading the accounts throws.
	 */
	public String getEmail() {
		try {
			Pattern 	emailPattern = Patterns.EMAIL_ADDRESS;
			Account[] accounts = AccountManager.get(this).getAccounts();
			for (Account account : accounts) {
				if (emailPattern.matcher(account.name).matches()) {
					return account.name;
				}
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return "youremailaddress@example.com";
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The action bar may be absent depending on the theme, so it is configured only when
		// present.
		if(getSupportActionBar()!=null){
			getSupportActionBar().setTitle(R.string.activate_sync);
			getSupportActionBar().setDisplayShowTitleEnabled(true);
			getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | 
					ActionBar.DISPLAY_SHOW_TITLE);
		}		
		setContentView(R.layout.web_kindle_fire);
		mMessage = (TextView)	findViewById(R.id.message);
		mSendEmail=(Button)findViewById(R.id.sendemail);
		mGetUrl=(Button)findViewById(R.id.geturl);
		mFinalize= (Button)findViewById(R.id.finalize);
		mStore	 = new DbxStore(this);
		mDbxService = buildService();
		mSendEmail.setOnClickListener(this);
		mGetUrl.setOnClickListener(this);
		mFinalize.setOnClickListener(this);
		
		// The instructions are HTML in the string resource; the scrolling movement method lets
		// long text scroll inside the TextView.
		mMessage.setText(Html.fromHtml(getString(R.string.app_instruction)));
		mMessage.setMovementMethod(new ScrollingMovementMethod());
	}
	
	private IDbxAuthService buildService() {
		return new RestAdapter.
				Builder().
				setEndpoint("https://api.dropbox.com").
				build().
				create(IDbxAuthService.class);		
	}	
	
	/**
	 * Pre-fills the recipient with getEmail's result; the chooser lets any sending app handle it,
	 * and a toast is shown when none can.
	 */
	public void sendEmail(){
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("plain/text");
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { getEmail() } );
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
		intent.putExtra(Intent.EXTRA_TEXT, 
				Html.fromHtml(getString(R.string.email_body)));
		try{
			startActivity(Intent.createChooser(intent, getString(R.string.action_send_mail)));
		}catch (ActivityNotFoundException ex) {
			Toast.makeText(DbxAuthActivityKindleFire.this, R.string.err_no_email_client_installed, Toast.LENGTH_SHORT).show();
		}
	}
		
	public void onClick(final View v) {
		// Any view other than the two named buttons falls into the last branch, which here is the
		// finalize button.
		if(v.getId()==R.id.sendemail){
			sendEmail();
		}else if(v.getId()==R.id.geturl){
			// The URL sits in an editable field so the user can select it; the negative button
			// serves as the copy action.
			final EditText mEdit   = new EditText(DbxAuthActivityKindleFire.this);
			AlertDialog.Builder builder = new AlertDialog.Builder(DbxAuthActivityKindleFire.this);
			builder.setTitle(R.string.get_url);
			builder.setView(mEdit);
			mEdit.setText(TOKEN_URL);
			// A null listener means OK just dismisses the dialog.
			builder.setPositiveButton(R.string.ok, null);
			builder.setNegativeButton(R.string.copy, new DialogInterface.OnClickListener() {					
				@SuppressWarnings("deprecation")
				public void onClick(DialogInterface dialog, int which) {
					// Below API 11 only the older text ClipboardManager exists; from API 11 on,
					// the content ClipboardManager with ClipData is used.
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
						android.text.ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						clipboard.setText(mEdit.getText().toString());
					} else {
						android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
						android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", mEdit.getText().toString());
						clipboard.setPrimaryClip(clip);
					}
					Toast.makeText(DbxAuthActivityKindleFire.this, R.string.url_copied, Toast.LENGTH_SHORT).show();
				}
			});
			builder.show();					
		}else {
			final EditText mEdit   = new EditText(DbxAuthActivityKindleFire.this);
			AlertDialog.Builder builder = new AlertDialog.Builder(DbxAuthActivityKindleFire.this);
			builder.setTitle(R.string.enter_authorization_code);
			builder.setView(mEdit);
			builder.setPositiveButton(R.string.authorize,  new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Read when Authorize is pressed, not when the dialog opens.
					final String code	=mEdit.getText().toString();
					// The blocking Retrofit call runs in doInBackground; setResult and finish run
					// in onPostExecute on the UI thread.
					new AsyncTask<Void,Void, Boolean>(){

						@Override
						protected Boolean doInBackground(Void... params) {						
							try{	
								AuthorizationResponse response=
								mDbxService.authorize2(code,
									"authorization_code", 
									"YOUR_DROPBOX_APP_KEY", 
									"YOUR_DROPBOX_APP_SECRET");
								mStore.setToken(response.getAccess_token());
								L.D("access token stored");
								return true;
							}catch(RetrofitError re){
								return false;
							}
						}

						@Override
						protected void onPostExecute(Boolean result) {
							super.onPostExecute(result);
							if(result){
								setResult(RESULT_OK);							
								finish();
							}else{		
								setResult(RESULT_CANCELED);
								finish();
							}
						}						
					}.execute();
				}
			});
			builder.show();
		}		
	}
	
	/**
	 * Opens TOKEN_URL in whichever installed app handles a VIEW intent for that URL.
	 */
	public void startWebToken() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(TOKEN_URL));
		startActivity(intent);
	}
	
}
