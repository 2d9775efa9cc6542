/*
 * Runs the sign-in screen. It first settles which institute the user belongs to: a saved
 * "_visitedInId" is looked up with getInstitute, otherwise the search fragment is shown and its
 * choice comes back over the event bus to onEvent. The user then signs in with a username and
 * password, with Google Sign-In, or with an MSAL single-account sign-in. Each interactive path
 * ends in loginRequest, then makeLoginParamsNLogin, then doLogin, which posts the credentials,
 * stores the returned profile in shared preferences, requests permissions and caches the institute
 * logo. onAuthenticationResult then either records the account in AccountManager and finishes, or
 * resets the saved tokens and shows the error. Views, the application, the MSAL app and the Google
 * client are held in static fields so that the static re-login path (makeLoginParamsNLogin with
 * isReLogin) can run outside this screen; the helpers that touch views still need onCreate to have
 * run.
 */
package com.milevel.camuapp.authenticator;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.Views;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.kevinsawicki.wishlist.Keyboard;
import com.github.kevinsawicki.wishlist.Toaster;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.microsoft.identity.client.AuthenticationCallback;
import com.microsoft.identity.client.IAccount;
import com.microsoft.identity.client.IAuthenticationResult;
import com.microsoft.identity.client.IPublicClientApplication;
import com.microsoft.identity.client.ISingleAccountPublicClientApplication;
import com.microsoft.identity.client.PublicClientApplication;
import com.microsoft.identity.client.exception.MsalClientException;
import com.microsoft.identity.client.exception.MsalException;
import com.microsoft.identity.client.exception.MsalServiceException;
import com.mikepenz.camuicon_typeface_library.CamuIcon;
import com.mikepenz.iconics.IconicsDrawable;
import com.milevel.camuapp.BootstrapApplication;
import com.milevel.camuapp.R;
import com.milevel.camuapp.core.http.HttpRequest;
import com.milevel.camuapp.core.models.CamuSharedPreference;
import com.milevel.camuapp.core.models.LoginErrorWrapper;
import com.milevel.camuapp.core.models.LoginWrapper;
import com.milevel.camuapp.core.models.permission.PermissionCode;
import com.milevel.camuapp.core.models.permission.PermissionWrapper;
import com.milevel.camuapp.retrofitAPI.ApiClient;
import com.milevel.camuapp.retrofitAPI.ApiService;
import com.milevel.camuapp.retrofitAPI.FailedCallLog;
import com.milevel.camuapp.ui.MainActivity;
import com.milevel.camuapp.ui.SettingsActivity;
import com.milevel.camuapp.ui.institute.SearchInstitutionFragment;
import com.milevel.camuapp.util.HttpTaskUtil;
import com.milevel.camuapp.util.Ln;
import com.milevel.camuapp.util.NetworkUtil;
import com.milevel.camuapp.util.SafeAsyncTask;
import com.milevel.camuapp.util.Strings;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * Activity which displays login screen to the user, to create new account.
 */
public class BootstrapAuthenticatorActivity extends ActionBarAccountAuthenticatorActivity {
	private final static String TAG = "BSAuthenticatorActivity";

	/**
	 * Intent extra key; onCreate reads it and, when present, shows its text as a long toast.
	 */
	public static final String LOGOUT_REASON = "LOGOUT_REASON";

	/** Key for the username. */
	public static final String PARAM_USERNAME = "name";

	/** Key for the password. */
	public static final String PARAM_PASSWORD = "pwd";

	/** Key for the device type. */
	public static final String PARAM_DEVICE_TYPE = "dtype";

	/** Key for the app version. */
	public static final String PARAM_VERSION = "v";

	/** Key for the login type. */
	public static final String PARAM_LOGIN_TYPE = "a";

	/** Google OAuth client id fetched from the server. */
	public String oAuthClientID;

	/** Key for the type of auth token. */
	public static final String PARAM_AUTHTOKEN_TYPE = "authtokenType";

	/** Key for whether or not credentials should be confirmed. */
	public static final String PARAM_CONFIRM_CREDENTIALS = "confirmCredentials";

	/**
	 * Should be set to boolean value in order to indicate whether new account will be created for
	 * given credentials or they will be checked against auth server
	 */
	public boolean requestNewAccount = false;

	/**
	 * Static container that hosts SearchInstitutionFragment; instituteScreen shows it and a
	 * successful getInstitute hides it.
	 */
	public static FrameLayout institute_layout;

	/**
	 * Set to true if user wants to update an existing account
	 */
	private Boolean confirmCredentials = false;

	/**
	 * Made visible by each of the three sign-in button handlers, at the same time as
	 * loadingLogoInstImg is hidden.
	 */
	public TextView showLoginText;

	public TextView insName_tv;

	/**
	 * Its click clears the saved institute id and goes back to the institute search
	 * (clearInstituteAndShow).
	 */
	public TextView changeIns_tv;
	/**
	 * Static so that the static layoutVisible can switch between the form and the loading bar;
	 * showProgress swaps the same pair.
	 */
	private static View mLoadingBarView;
	private static NestedScrollView mLoginFormView;
	public TextView terms_condition_tv;

	private ImageView linearImageSettingWrapper;

	/**
	 * imageInslogo is the logo on the institute-search view, and loadingLogoInstImg is the logo
	 * shown while loading; both are static so setImage and getInstitute can reach them.
	 */
	private static ImageView imageInslogo;
	private static ImageView loadingLogoInstImg;

	/**
	 * For the Google and Microsoft paths this holds the account's email, not a typed password (see
	 * handleSignInResult and callGraphAPI); finishLogin stores it in AccountManager.
	 */
	private String password;

	/**
	 * Still null when onCreate runs, so requestNewAccount starts as true; it is later filled from
	 * the username field, the Google account or the MS userPrincipalName.
	 */
	private String email;

	/**
	 * finishLogin copies the static token here, which is the Uname from the last successful
	 * doLogin response.
	 */
	private String authToken;

	/**
	 * Read from the launching intent; finishLogin adds the token to its result only when this
	 * equals the account type string.
	 */
	private String authTokenType;

	/**
	 * Keep track of the login UI elements
	 */
	public TextInputLayout emailTextLayout, passwordTextLayout;

	/**
	 * Google sign-in button: its click fetches the client id (GetGoogleClientId) and shows
	 * progress. The Microsoft button's listener is attached in initializeMicrosoftLogin.
	 */
	private Button mSignInButton;
	public Button microsoft_sign_btn;

	/**
	 * UI; Field on login form for users username/email address depending on us sending username or not in login requests
	 */
	private EditText mUserNameView;

	/** Field on login form for users password */
	private EditText mPasswordView;

	/** AccountManager for logging in with */
	private AccountManager accountManager;

	public LogoutService logoutService;

	/** Logout message passed in the launching intent, if present */
	private String logoutReasonMessage;

	/**
	 * The saved-state bundle passed to onCreate; initGoogleSignInConfig signs out a previous
	 * Google account only when this is null, that is, on a fresh start.
	 */
	private Bundle bundleValue;

	/**
	 * Uname from the last successful login response. It is static because doLogin's static
	 * callback writes it and the instance method finishLogin reads it.
	 */
	private static String token;

	/**
	 * Every static helper reads the application through this field, so it must be assigned first:
	 * onCreate does so, and so does makeLoginParamsNLogin for re-logins run outside this screen.
	 */
	private static BootstrapApplication bootstrapApplication;

	/**
	 * handleLogin ignores clicks while this is non-null.
	 */
	private SafeAsyncTask<Boolean> authenticationTask;
	/**
	 * Request code that onActivityResult matches to route the Google sign-in result to
	 * handleSignInResult.
	 */
	private static final int RC_SIGN_IN = 100;

	/**
	 * Static Google client. initGoogleSignInConfig builds it for interactive sign-in, and
	 * doSilentSignIn builds it only when none exists, so whichever is built first is reused with
	 * its own options.
	 */
	public static GoogleSignInClient mGoogleSignInClient;

	private GoogleSignInOptions gso;

	/**
	 * Anchor view for showSnackBar.
	 */
	public static RelativeLayout mRootLayout;

	/**
	 * Institute logo on the login form itself; setImage and getInstitute both update it.
	 */
	private static ImageView imgInstLogo;

	/**
	 * Otto bus from the application; registered in onCreate and unregistered in onDestroy. It
	 * delivers the chosen institute to onEvent.
	 */
	private Bus eventBus;

	/**
	 * Id token from the latest interactive Google result; cleared when sign-in fails or
	 * authentication is rejected.
	 */
	private static String googleSignInToken;

	private static String aPackageNm;

	/**
	 * False while the institute search is showing and true once an institute has loaded;
	 * layoutVisible uses it when no institute id is saved.
	 */
	public static boolean showIinstitute = true;

	/**
	 * Failure body parsed by doLogin's onFailure; onAuthenticationResult reads its s and retry
	 * fields to choose which message to show.
	 */
	private static LoginErrorWrapper loginErrorWrapper;

	/**
	 * Created asynchronously, by initializeMicrosoftLogin or by doSilentMSSign. Until then it is
	 * null, and initMicrosoftLogin, loadAccount and the sign-out helpers return without doing
	 * anything.
	 */
	private static ISingleAccountPublicClientApplication mSingleAccountApp;
	/**
	 * Latest MSAL access token; set on success and nulled on error or cancel.
	 */
	public static String microSofSignInToken;
	/**
	 * Current MSAL account, updated by the callbacks and by loadAccount.
	 */
	private static IAccount mAccount;

	/**
	 * Runs after an interactive MSAL success. It sends the access token as a Bearer header to
	 * CallUserAPI and then logs in using the response's userPrincipalName, passed as both email
	 * and password. With a null or empty token it returns without making any request.
	 */
	private void callGraphAPI(final IAuthenticationResult authenticationResult) {
		if (authenticationResult.getAccessToken() == null || authenticationResult.getAccessToken().length() == 0) {
			return;
		}
		String accessToken = authenticationResult.getAccessToken();

		ApiService apiService = ApiClient.getClient().create(ApiService.class);
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("typ", "CRASH");
		Call<JsonObject> call = apiService.CallUserAPI("Bearer " + accessToken);

		call.enqueue(new Callback<JsonObject>() {
			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				// Network or transport failure: the call is logged, progress is hidden and the
				// generic failure snackbar is shown.
				FailedCallLog.log(call);
				showProgress(false);
				showError(0, getResources().getString(R.string.login_failed));
			}

			@Override
			public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {
				try {
					// The Gson JsonObject is re-parsed as an org.json object. A null body or a
					// missing userPrincipalName throws here and ends in the catch, which hides
					// progress and shows the failure snackbar.
					JSONObject jsonObject =new JSONObject(response.body().toString());
					email = jsonObject.getString("userPrincipalName");
					password = jsonObject.getString("userPrincipalName");
					if (email != null && password != null) {
						// The login type comes from the application, not from this path, so the MS
						// token and "ms" source are sent only when getLoginType returns
						// MS_SIGN_IN.
						loginRequest(email, password, BootstrapApplication.getInstance().getLoginType());
					} else {
						showError(0, getResources().getString(R.string.login_failed));
					}
				} catch (Exception e) {
					e.printStackTrace();
					showProgress(false);
					showError(0, getResources().getString(R.string.login_failed));
				}

				if (response.isSuccessful()) {
				}
			}
		});
	}

	/**
	 * Deletes the file with this name from the app's private files directory; the name is the
	 * image id saved earlier under "camu_inst_logo".
	 */
	private static void deleteOldInstituteLogo(String camuInstLogo) {
		File fileDelete = bootstrapApplication.getFileStreamPath(camuInstLogo);
		fileDelete.delete();
	}

	/**
	 * Switches to the institute search: it marks showIinstitute false, shows the container with
	 * the default logo, hides the login form and replaces the container's content with a new
	 * search fragment.
	 */
	public void instituteScreen() {
		try {
			showIinstitute = false;
			institute_layout.setVisibility(View.VISIBLE);
			imageInslogo.setImageDrawable(bootstrapApplication.getResources().getDrawable(R.drawable.camu_default_logo));
			institute_layout.setVisibility(View.VISIBLE);
			imageInslogo.setVisibility(View.VISIBLE);
			mLoginFormView.setVisibility(View.GONE);

			SearchInstitutionFragment fragment = new SearchInstitutionFragment();
			FragmentManager manager = getSupportFragmentManager();


			FragmentTransaction fragmentTransaction = manager.beginTransaction();
			fragmentTransaction.replace(R.id.institute_layout, fragment );
			// commitAllowingStateLoss lets the transaction run even after state has been saved, as
			// can happen when this is reached from getInstitute's network callbacks.
			fragmentTransaction.commitAllowingStateLoss();

		} catch (Exception e) {
			// On any exception the screen restarts itself by finishing and relaunching with the
			// same intent.
			finish();
			startActivity(getIntent());
		}
	}

	/**
	 * Common end of every interactive sign-in. It shows progress and starts the login. Success
	 * waits 2000 ms before finishing the account setup and hiding progress; failure shows a toast
	 * and then runs the failure branch of onAuthenticationResult, so the user sees both the toast
	 * and that branch's message.
	 */
	private void loginRequest (String email, String password, LOGINTYPE normal) {

		showProgress(true);
		makeLoginParamsNLogin(email, password, normal, false, new OnLoginCompleteListener() {
			@Override
			public void onSuccess() {
				new Handler().postDelayed(new Runnable() {
					public void run() {
						onAuthenticationResult(true);
						showProgress(false);

					}
				}, 2000);

			}

			@Override
			public void onFailure(String errorMessage) {
				String message = errorMessage;

				// Only this exact server text is replaced with the bad-credentials string; any
				// other text is shown as received.
				if ("Received authentication challenge is null".equals(errorMessage)) {
					message = getResources().getString(R.string.message_bad_credentials);
				}
				Toaster.showLong(BootstrapAuthenticatorActivity.this, message);

				showProgress(false);
				onAuthenticationResult(false);
			}
		});
	}

	/**
	 * putString with null removes "_visitedInId" from the app-wide preferences, so the next
	 * onCreate also opens the search screen instead of looking up an institute.
	 */
	private void clearInstituteAndShow(SharedPreferences preferences, View v) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("_visitedInId", null);
		editor.apply();
		instituteScreen();
	}

	/**
	 * Selects which saved token and which authSrc value makeLoginParamsNLogin sends with the
	 * login.
	 */
	public enum LOGINTYPE {
		NORMAL, GOOGLE_SIGN_IN, MS_SIGN_IN
	}

	/**
	 * Static entry for both first login and silent re-login. GOOGLE_SIGN_IN with isReLogin needs a
	 * last signed-in Google account, else it fails with "SESSION_EXPIRED"; it fetches the OAuth id
	 * first if none is saved, then signs in silently. MS_SIGN_IN with isReLogin goes through
	 * doSilentMSSign. Without isReLogin the saved Google or MS token is sent, and NORMAL or any
	 * other value sends no token.
	 */
	public static void makeLoginParamsNLogin(String email, String password, LOGINTYPE normal, boolean isReLogin, OnLoginCompleteListener loginCompleteListener) {

		SharedPreferences sharedPreferences;

		// Reassigned here so the method works even when this activity was never created.
		bootstrapApplication = BootstrapApplication.getInstance();
		sharedPreferences = bootstrapApplication.getSessionSharedPreferences();
		if (normal == LOGINTYPE.GOOGLE_SIGN_IN) {
			String savedGoogleToken = sharedPreferences.getString("GoogleSignInToken", null);
			if (isReLogin) {
				GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(BootstrapApplication.getInstance().getApplicationContext());
				if (account != null) {
					if (sharedPreferences.getString("OAuthID", null) == null) {
						// The OAuth id is needed to request an id token; if it cannot be fetched,
						// the listener gets "SESSION_EXPIRED".
						getAuthID(hasGetAuth -> onGoogleSilentCheckResult(loginCompleteListener, hasGetAuth));
					} else {
						doSilentSignIn(loginCompleteListener);
					}
				} else {
					loginCompleteListener.onFailure("SESSION_EXPIRED");
				}
			} else {
				doLogin(email, password, savedGoogleToken, null, bootstrapApplication.getResources().getString(R.string.applicationId), loginCompleteListener);
			}
		} else if (normal == LOGINTYPE.MS_SIGN_IN) {
			if (isReLogin) {
				doSilentMSSign(email, password, loginCompleteListener);
			} else {
				String microSofSignInToken = sharedPreferences.getString("ms_token", null);
				doLogin(email, password, microSofSignInToken, "ms", bootstrapApplication.getResources().getString(R.string.applicationId), loginCompleteListener);
			}
		} else {
			doLogin(email, password, null, null, null, loginCompleteListener);
		}
	}

	/**
	 * Continues to silent Google sign-in only when getAuthID saved an OAuth id.
	 */
	private static void onGoogleSilentCheckResult(OnLoginCompleteListener loginCompleteListener, boolean hasGetAuth) {
		if (hasGetAuth) {
			doSilentSignIn(loginCompleteListener);
		} else {
			loginCompleteListener.onFailure("SESSION_EXPIRED");
		}
	}

	/**
	 * Callback for silent MSAL token refresh. On success it saves the new token and authority,
	 * then logs in with authSrc "ms". On error it signs out of MSAL, clears the token and reports
	 * "SESSION_EXPIRED". Cancel only clears the cached token and does not call the listener.
	 */
	private static AuthenticationCallback getAuthSilentLogin(String email, String password, OnLoginCompleteListener loginCompleteListener) {
		return new AuthenticationCallback() {
			@Override
			public void onSuccess(IAuthenticationResult authenticationResult) {
				String gPackageName = bootstrapApplication.getResources().getString(R.string.applicationId);
				String idToken = authenticationResult.getAccessToken();
				microSofSignInToken = authenticationResult.getAccessToken();
				SharedPreferences.Editor editor = bootstrapApplication.getSessionSharedPreferences().edit();
				editor.putString("ms_token", authenticationResult.getAccessToken());

				// The authority is saved so that a later doSilentMSSign can pass it to
				// acquireTokenSilentAsync.
				editor.putString("ms_authority", authenticationResult.getAccount().getAuthority());
				editor.apply();
				mAccount = authenticationResult.getAccount();
				doLogin(email, password, idToken, "ms", gPackageName, loginCompleteListener);

			}


			@Override
			public void onError(MsalException exception) {
				exception.toString();
				signOutMicrosoftSignIn();
				microSofSignInToken = null;
				loginCompleteListener.onFailure("SESSION_EXPIRED");
				if (exception instanceof MsalClientException) {

				} else if (exception instanceof MsalServiceException) {
				}
			}

			@Override
			public void onCancel() {
				microSofSignInToken = null;
			}
		};
	}

	/**
	 * Signs out only when an "ms_token" is still saved and the MSAL app exists; both sign-out
	 * callbacks are empty, so the outcome is not acted on. It does not clear the saved token
	 * itself; callers such as onAuthenticationResult do that afterwards.
	 */
	private static void signOutMicrosoftSignIn() {
		if (bootstrapApplication.getSessionSharedPreferences().getString("ms_token", null) != null && mSingleAccountApp != null) {
			mSingleAccountApp.signOut(new ISingleAccountPublicClientApplication.SignOutCallback() {
				@Override
				public void onSignOut() {

				}

				@Override
				public void onError(@NonNull MsalException exception) {

				}
			});
		}
	}

	/**
	 * Keeps the institute logo file in step with the login data. If the saved image id matches the
	 * new receipt id, the existing file is kept. Otherwise the old file is deleted, the image is
	 * downloaded from the attachment URL plus the id and decoded, and then saved under the new id.
	 */
	private static void downloadAndSaveInstituteLogo() {
		if (bootstrapApplication.getLogin() == null || bootstrapApplication.getLogin().getReceiptImgID() == null) {
			return;
		}
		Bitmap image         = null;
		SharedPreferences sharedPreferences = bootstrapApplication.getSessionSharedPreferences();
		String receiptImgID =bootstrapApplication.getLogin().getReceiptImgID();
		String imgId= sharedPreferences.getString("camu_inst_logo", null);

		// new download
		if(receiptImgID != null) {
			if (receiptImgID.equals(imgId)) {
				return;
			}
			if(imgId!=null){
				deleteOldInstituteLogo(imgId);
			}
			try {
				URL url = new URL(bootstrapApplication.getURL_GET_ATTACHMENT() + receiptImgID);
				// A failed download or decode only prints the trace, leaving image null. Nothing
				// is saved, and the old file has already been deleted while "camu_inst_logo" still
				// names it, so setImage later falls back to the default logo.
				InputStream openConnection = url.openStream();

				image = BitmapFactory.decodeStream(openConnection);
				openConnection.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(image!=null) {
				saveImage(bootstrapApplication, image, receiptImgID, bootstrapApplication.getLogin().getOrgname());
			}
		} else if(imgId !=null){
			deleteOldInstituteLogo(imgId);
		}
	}

	/**
	 * Fetches the Google OAuth client id. It posts {"typ": "A", "aPackage": applicationId} to the
	 * auth config URL and reports true only when config.google.id is present, after saving it as
	 * "OAuthID". An HTTP failure or any missing level in the response reports false.
	 */
	private static void getAuthID(GetAuthIdListerner getAuthIdListerner) {

		// Built by hand with String.format; this gives the same JSON shape as the GetAuthReq
		// object that GetGoogleClientId serialises.
		String params = String.format("{\"%s\": \"%s\", \"%s\": \"%s\"}", "typ", "A", "aPackage", bootstrapApplication.getResources().getString(R.string.applicationId));

		HttpTaskUtil.startNewHTTPPostTask(null, bootstrapApplication.getURL_GET_GOOGLE_AUTH_CONFIG(), params, null, false, new HttpTaskUtil.HTTPTaskListener() {

					@Override
					public void onPreExecute() {
					}

					@Override
					public void onFailure(String result) {
						getAuthIdListerner.onComplete(false);
					}

					@Override
					public void onSuccess(String result) {
						GetGoogleConfig getGoogleConfig = new Gson().fromJson(result, GetGoogleConfig.class);
						if (getGoogleConfig != null && getGoogleConfig.getConfig() != null && getGoogleConfig.getConfig().getGoogle() != null && getGoogleConfig.getConfig().getGoogle().getId() != null) {
							SharedPreferences.Editor editor = bootstrapApplication.getSessionSharedPreferences().edit();
							editor.putString("OAuthID", getGoogleConfig.getConfig().getGoogle().getId());
							editor.apply();

							getAuthIdListerner.onComplete(true);
						} else {
							getAuthIdListerner.onComplete(false);
						}
					}
				});


	}

	/**
	 * Returns null when the file is missing or cannot be decoded, because exceptions are only
	 * printed.
	 */
	public static Bitmap loadImageBitmap(Context context, String imageName) {
		Bitmap bitmap = null;
		FileInputStream fiStream = null;
		try {
			fiStream = context.openFileInput(imageName);
			bitmap = BitmapFactory.decodeStream(fiStream);
			fiStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Writes the bitmap as PNG (the quality value of 100 has no effect for PNG), then records the
	 * file name and institute name in the session preferences and refreshes the logo views. The
	 * file is written before the name is saved, so setImage finds it.
	 */
	private static void saveImage(Context context, Bitmap bitmap, String imageName, String instituteName) {
		try {
			FileOutputStream foStream = context.openFileOutput(imageName, Context.MODE_PRIVATE);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, foStream);
			foStream.close();
			SharedPreferences.Editor editor = bootstrapApplication.getSessionSharedPreferences().edit();
			editor.putString("camu_inst_logo", imageName);
			editor.putString("inst_name", instituteName);
			editor.apply();
			setImage();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Touches the static logo views, so onCreate must have assigned them. It shows the default
	 * logo when no name is saved or the named file no longer exists.
	 */
	public static void setImage() {
		String imageName = bootstrapApplication.getSessionSharedPreferences().getString("camu_inst_logo", null);
		if (imageName != null) {
			if (bootstrapApplication.getFileStreamPath(imageName).exists()) {
				imgInstLogo.setImageBitmap(loadImageBitmap(bootstrapApplication, imageName));
				imageInslogo.setImageBitmap(loadImageBitmap(bootstrapApplication, imageName));
			} else {
				imgInstLogo.setImageDrawable(bootstrapApplication.getResources().getDrawable(R.drawable.camu_default_logo));
				imageInslogo.setImageDrawable(bootstrapApplication.getResources().getDrawable(R.drawable.camu_default_logo));
			}
		} else {
			imgInstLogo.setImageDrawable(bootstrapApplication.getResources().getDrawable(R.drawable.camu_default_logo));
			imageInslogo.setImageDrawable(bootstrapApplication.getResources().getDrawable(R.drawable.camu_default_logo));
		}
	}

	/**
	 * Hides the progress and, if an account is already signed in, signs it out of MSAL.
	 *
	 * @param e
	 *            the exception reported by MSAL
	 */
	private void displayError(@NonNull final Exception e) {
		// MSAL refuses an interactive sign-in while another account is signed in, so on that error
		// text it signs out to let the next attempt through. A sign-out error comes back here, and
		// another sign-out is tried only if that message also contains the same text.
		showProgress(false);
		if (e.toString().contains("An account is already signed in.")) {
			if (mSingleAccountApp == null) {
				return;
			}
			mSingleAccountApp.signOut(new ISingleAccountPublicClientApplication.SignOutCallback() {
				@Override
				public void onSignOut() {
					mAccount = null;
					showToastOnSignOut();
				}

				public void onError(@NonNull final MsalException exception) {
					displayError(exception);

				}
			});
		}
	}

	/**
	 * Interactive MSAL callback. Success saves the token, authority and account, then hands over
	 * to callGraphAPI to finish the login. Error hides progress through displayError and clears
	 * the token. Cancel clears the token and hides progress.
	 */
	private AuthenticationCallback getAuthInteractiveCallback() {
		return new AuthenticationCallback() {
			@Override
			public void onSuccess(IAuthenticationResult authenticationResult) {
				microSofSignInToken = authenticationResult.getAccessToken();
				SharedPreferences.Editor editor = bootstrapApplication.getSessionSharedPreferences().edit();
				editor.putString("ms_token", authenticationResult.getAccessToken());
				editor.putString("ms_authority", authenticationResult.getAccount().getAuthority());
				editor.apply();

				mAccount = authenticationResult.getAccount();
				callGraphAPI(authenticationResult);
			}

			@Override
			public void onError(MsalException exception) {
				exception.toString();
				displayError(exception);
				microSofSignInToken = null;
				if (exception instanceof MsalClientException) {

				} else if (exception instanceof MsalServiceException) {

				}
			}

			@Override
			public void onCancel() {
				microSofSignInToken = null;
				showProgress(false);

			}

		};
	}



	/**
	 * MSAL app creation is asynchronous: onCreated stores the app and loads the current account.
	 * The null check below runs right away, so it only sees an app left in the static field by an
	 * earlier creation, such as one from doSilentMSSign.
	 */
	private void initializeMicrosoftLogin() {
		PublicClientApplication.createSingleAccountPublicClientApplication(this,
				R.raw.msauth_config,
				new IPublicClientApplication.ISingleAccountApplicationCreatedListener() {
					@Override
					public void onCreated(ISingleAccountPublicClientApplication application) {

						mSingleAccountApp = application;
						loadAccount();
					}

					@Override
					public void onError(MsalException exception) {
						displayError(exception);
					}
				});

		if (mSingleAccountApp != null) {
			signOutMicrosoftSignIn();
		}

		// The button shows progress before starting the interactive sign-in.
		microsoft_sign_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				showLoginText.setVisibility(View.VISIBLE);
				loadingLogoInstImg.setVisibility(View.GONE);

				showProgress(true);
				initMicrosoftLogin();
			}
		});

	}


	/**
	 * Interactive sign-in with no login hint and the single scope "user.read" (the split yields a
	 * one-element array); the result goes to getAuthInteractiveCallback.
	 */
	private void initMicrosoftLogin() {

		if (mSingleAccountApp == null) {
			return;
		}

		mSingleAccountApp.signIn(this, null, "user.read".split(" "), getAuthInteractiveCallback());
	}


	/**
	 * Posts the login request. Every value passes through String.valueOf, so a null token, source
	 * or package is sent as the text "null". For a NORMAL login the body is
	 * {"name":email,"pwd":password,"dtype":"A","v":"334","t":"null","authSrc":"null","package":"null"}.
	 * The same "334" appears in onCreate's version label.
	 */
	private static void doLogin(String email, String password, String idToken, String s, String gPackageName, OnLoginCompleteListener loginCompleteListener) {

		String params;

		// Built as a JSON object so that quotes or backslashes in the credentials are escaped
		JsonObject loginParams = new JsonObject();
		loginParams.addProperty("name", String.valueOf(email));
		loginParams.addProperty("pwd", String.valueOf(password));
		loginParams.addProperty("dtype", "A");
		loginParams.addProperty("v", "334");
		loginParams.addProperty("t", String.valueOf(idToken));
		loginParams.addProperty("authSrc", String.valueOf(s));
		loginParams.addProperty("package", String.valueOf(gPackageName));
		params = loginParams.toString();

		HttpTaskUtil.startNewHTTPPostTask(null, bootstrapApplication.getUrlLogin(), params, null, false,
				new HttpTaskUtil.HTTPTaskListener() {

					@Override
					public void onPreExecute() {
					}

					// Uses the server's msg field when the body parses as a LoginErrorWrapper with
					// a msg, and the raw text otherwise. The parsed wrapper is kept in the static
					// field for onAuthenticationResult.
					@Override
					public void onFailure(String result) {

						String message = result;
						try {
							loginErrorWrapper = new Gson().fromJson(result, LoginErrorWrapper.class);
							message = loginErrorWrapper != null && loginErrorWrapper.getMsg() != null ? loginErrorWrapper.getMsg() : result;
						} catch (IllegalStateException | JsonParseException e) {

							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
						loginCompleteListener.onFailure(message);

					}

					// The login data is stored before getPermissions and
					// downloadAndSaveInstituteLogo run, because both read it back through
					// getLogin. The Uname becomes the auth token.
					@Override
					public void onSuccess(String result) {
						Gson gson = new GsonBuilder()
								.create();
						LoginWrapper loginWrapper = gson.fromJson(result, LoginWrapper.class);
						bootstrapApplication.setLogin(loginWrapper.getOutput().getData());
						token = loginWrapper.getOutput().getData().getUname();
						// Starts the permissions request asynchronously; the listener's onSuccess
						// below does not wait for it to finish.
						getPermissions();
						// App-wide preferences: saving "_visitedInId" makes the next launch load
						// this institute directly instead of opening the search screen.
						SharedPreferences.Editor editor = bootstrapApplication.getSharedPreferences().edit();
						editor.putString("instituteName", loginWrapper.getOutput().getData().getOrgname());
						editor.putString("_visitedInId", loginWrapper.getOutput().getData().getInId());

						editor.apply();

						// Session preferences hold the signed-in profile, including the password
						// argument and the institutes list serialised to JSON with the same Gson
						// instance.
						SharedPreferences.Editor session = bootstrapApplication.getSessionSharedPreferences().edit();
						session.putString("Id", loginWrapper.getOutput().getData().getId());
						session.putString("ImageUrl", loginWrapper.getOutput().getData().getImageUrl());
						session.putString("InId", loginWrapper.getOutput().getData().getInId());
						session.putString("Name", loginWrapper.getOutput().getData().getName());
						session.putString("Pwd", password);
						session.putString("OrgName", loginWrapper.getOutput().getData().getOrgname());
						session.putString("Type", loginWrapper.getOutput().getData().getType());
						session.putString("Uname", loginWrapper.getOutput().getData().getUname());
						session.putBoolean("isFE", loginWrapper.getOutput().getData().getIsFE());
						session.putBoolean("isOverDue", loginWrapper.getOutput().getData().getCamuAlt().isOverDue());
						session.putString("msg", loginWrapper.getOutput().getData().getCamuAlt().getMsg());
						session.putString("staffType", loginWrapper.getOutput().getData().getStaffType());
						session.putString("institutes", gson.toJson(loginWrapper.getOutput().getData().getInstitutes()));
						session.apply();
						downloadAndSaveInstituteLogo();

						bootstrapApplication.setLogin(loginWrapper.getOutput().getData());
						loginCompleteListener.onSuccess();

					}


				});

	}

	/**
	 * Silent Google sign-in for re-login. The client is built on first use with the saved OAuthID
	 * for both the id token and the server auth code. silentSignIn may already be complete (for
	 * example, from a cached sign-in), in which case its result is used at once; otherwise the
	 * completion listener finishes the login.
	 */
	private static void doSilentSignIn(OnLoginCompleteListener loginCompleteListener) {

		String gPackageName = bootstrapApplication.getResources().getString(R.string.applicationId);
		GoogleSignInOptions gso;
		SharedPreferences sharedPreferences = bootstrapApplication.getSessionSharedPreferences();

		if (mGoogleSignInClient == null) {
			gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
					.requestIdToken(sharedPreferences.getString("OAuthID", null))
					.requestServerAuthCode(sharedPreferences.getString("OAuthID", null))
					.requestEmail()
					.build();
			mGoogleSignInClient = GoogleSignIn.getClient(BootstrapApplication.getInstance().getApplicationContext(), gso);
		}

		Task<GoogleSignInAccount> task = mGoogleSignInClient.silentSignIn();

		if (task.isSuccessful()) {

			GoogleSignInAccount result = task.getResult();
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("GoogleSignInToken", task.getResult().getIdToken());
			editor.apply();

			// The account email is sent as both name and pwd, with the Google id token, no auth
			// source and the application id.
			doLogin(result.getEmail(), result.getEmail(), result.getIdToken(), null, gPackageName, loginCompleteListener);
		} else {
			task.addOnCompleteListener(completedTask -> onSilentSignInResult(sharedPreferences, gPackageName, loginCompleteListener, completedTask));
		}
	}

	/**
	 * On success this saves the fresh id token and logs in as above; on failure it reports
	 * "SESSION_EXPIRED".
	 */
	private static void onSilentSignInResult(SharedPreferences sharedPreferences, String gPackageName, OnLoginCompleteListener loginCompleteListener, Task<GoogleSignInAccount> completedTask) {
		if (completedTask.isSuccessful()) {
			GoogleSignInAccount result = completedTask.getResult();
			completedTask.getResult().getServerAuthCode();
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("GoogleSignInToken", completedTask.getResult().getIdToken());
			editor.apply();
			doLogin(result.getEmail(), result.getEmail(), completedTask.getResult().getIdToken(), null, gPackageName, loginCompleteListener);
		} else {
			loginCompleteListener.onFailure("SESSION_EXPIRED");
		}
	}

	/**
	 * Silent MSAL re-login using the application context, since no activity is needed. If an
	 * authority was saved, a silent token refresh runs through getAuthSilentLogin. Otherwise the
	 * last saved "ms_token" is sent as is (null becomes "null" in doLogin). A creation error
	 * reports "SESSION_EXPIRED".
	 */
	private static void doSilentMSSign(String email, String password, OnLoginCompleteListener loginCompleteListener) {
		PublicClientApplication.createSingleAccountPublicClientApplication(BootstrapApplication.getInstance().getApplicationContext(),
				R.raw.msauth_config,
				new IPublicClientApplication.ISingleAccountApplicationCreatedListener() {
					@Override
					public void onCreated(ISingleAccountPublicClientApplication application) {
						mSingleAccountApp = application;
						SharedPreferences sharedPreferences = bootstrapApplication.getSessionSharedPreferences();

						if (sharedPreferences.getString("ms_authority", null) != null) {
							mSingleAccountApp.acquireTokenSilentAsync("user.read".split(" "), sharedPreferences.getString("ms_authority", null), getAuthSilentLogin(email, password, loginCompleteListener));

						} else {
							String microSofSignInToken = sharedPreferences.getString("ms_token", null);
							doLogin(email, password, microSofSignInToken, "ms", bootstrapApplication.getResources().getString(R.string.applicationId), loginCompleteListener);
						}
					}

					@Override
					public void onError(final MsalException exception) {
						loginCompleteListener.onFailure("SESSION_EXPIRED");
					}
				});
	}

	/**
	 * The request lists every code in MainActivity.permissionCodes followed by every code in
	 * canPermissionCodes, each wrapped in its own PermissionCode; with 2 and 1 codes the list has
	 * 3 entries in that order. Its id is the logged-in name.
	 */
	private static void getPermissions() {

		PermissionWrapper permissionWrapper = new PermissionWrapper();
		ArrayList<PermissionCode> permissionList = new ArrayList<>();

		for (int i = 0; i < MainActivity.permissionCodes.length; i++) {
			PermissionCode permissionDetail = new PermissionCode();
			permissionDetail.setCode(MainActivity.permissionCodes[i]);
			permissionList.add(permissionDetail);
		}

		for (int j = 0; j < MainActivity.canPermissionCodes.length; j++) {
			PermissionCode canPermission = new PermissionCode();
			canPermission.setCode(MainActivity.canPermissionCodes[j]);
			permissionList.add(canPermission);
		}

		permissionWrapper.setId(bootstrapApplication.getLogin().getName());
		permissionWrapper.setResperm(permissionList);

		String permissionString = new Gson().toJson(permissionWrapper);

		HttpTaskUtil.startNewHTTPPostTask(null, bootstrapApplication.getURL_PERMISSION(), permissionString, null,false,new HttpTaskUtil.HTTPTaskListener() {

					@Override
					public void onPreExecute() {
					}

					// A failure only shows a toast; the login that started this request goes ahead
					// regardless.
					@Override
					public void onFailure(String result) {
						Toast.makeText(BootstrapApplication.getInstance().getApplicationContext(), BootstrapApplication.getInstance().getResources().getString(R.string.loadin_permission_failed), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(String result) {
						// The raw response is stored under MainActivity.permission for the main
						// screen to read.
						SharedPreferences.Editor camuUserEditor = bootstrapApplication.getSessionSharedPreferences().edit();
						camuUserEditor.putString(MainActivity.permission, result);
						camuUserEditor.apply();

					}
				});
	}

	@Override
	public void onCreate(Bundle bundleValue) {
		// The bus is registered first so that institute events from the search fragment reach
		// onEvent; onDestroy unregisters it.
		super.onCreate(bundleValue);

		bootstrapApplication = BootstrapApplication.getInstance();
		eventBus = bootstrapApplication.getBus();
		eventBus.register(this);

		// Create the account manager
		accountManager = AccountManager.get(this);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		final Intent intent = getIntent();

		logoutReasonMessage = intent.getStringExtra(LOGOUT_REASON);
		authTokenType = intent.getStringExtra(PARAM_AUTHTOKEN_TYPE);

		// email has not been assigned on a new instance, so this is true and handleLogin reads the
		// username field.
		requestNewAccount = email == null;

		// The layout must be set before any findViewById below.
		setContentView(R.layout.activity_login_new);

		Views.inject(this);

		this.bundleValue = bundleValue;

		mRootLayout = findViewById(R.id.relativeLayout);
		showLoginText = findViewById(R.id.showLoginText);

		institute_layout = findViewById(R.id.institute_layout);
		imageInslogo = findViewById(R.id.imageInslogo);

		loadingLogoInstImg = findViewById(R.id.loadingLogoInstImg);

		mLoginFormView = findViewById(R.id.login_form);
		insName_tv = findViewById(R.id.insName_tv);
		changeIns_tv = findViewById(R.id.changeIns_tv);

		mLoadingBarView = findViewById(R.id.loadingBarView);
		imgInstLogo = findViewById(R.id.imageLogo);
		mSignInButton = findViewById(R.id.sign_in_btn);
		// _visitedInId lives in the app-wide preferences, not the session ones. With a saved id
		// the institute is fetched (asynchronously), otherwise the search screen opens.
		SharedPreferences sharedPreferences = bootstrapApplication.getSharedPreferences();
		if (sharedPreferences.getString("_visitedInId", null) != null) {
			getInstitute(sharedPreferences.getString("_visitedInId", null));
		} else {
			instituteScreen();
		}



		CamuSharedPreference camuSharedPreference = new CamuSharedPreference();
		// After a crash the loading bar is shown and a silent re-login starts; finishLogin checks
		// the same flag to send the user to MainActivity. This runs before getInstitute answers,
		// and a successful getInstitute calls layoutVisible again.
		if (camuSharedPreference.getAppCrashed(getApplicationContext())) {

			layoutVisible(View.GONE, View.VISIBLE);
			LoginUtil.doReLoginSilentLogin();
		} else {
			layoutVisible(View.VISIBLE, View.GONE);
		}

		Button mEmailSignInButton = findViewById(R.id.email_sign_in_button);
		// Username and password login; handleLogin validates the fields first.
		mEmailSignInButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				showLoginText.setVisibility(View.VISIBLE);
				loadingLogoInstImg.setVisibility(View.GONE);
				handleLogin(v);
			}
		});


		IconicsDrawable icon = new IconicsDrawable(this).icon(CamuIcon.Icon.cmu_students).color(ContextCompat.getColor(this, R.color.grey_100)).sizePx((int) getResources().getDimension(R.dimen.default_selection_btn_icon_size));

		emailTextLayout = findViewById(R.id.emailTextLayout);
		passwordTextLayout = findViewById(R.id.passwordTextLayout);

		mUserNameView = findViewById(R.id.email);

		terms_condition_tv = findViewById(R.id.terms_condition_tv);
		microsoft_sign_btn = findViewById(R.id.microsoft_sign_btn);
		terms_condition_tv.setMovementMethod(LinkMovementMethod.getInstance());
		// Must run after microsoft_sign_btn and showLoginText are assigned, because it attaches
		// the button's click listener, which uses both.
		initializeMicrosoftLogin();

		mPasswordView = findViewById(R.id.password);

		imgInstLogo = findViewById(R.id.imageLogo);
		// Both logos start at the default. getInstitute's response arrives later and replaces them
		// through Picasso.
		imgInstLogo.setImageDrawable(bootstrapApplication.getResources().getDrawable(R.drawable.camu_default_logo));
		imageInslogo.setImageDrawable(bootstrapApplication.getResources().getDrawable(R.drawable.camu_default_logo));

		final NestedScrollView mScrollView = findViewById(R.id.login_form);
		// On every layout pass, a negative difference means the content is taller than the
		// viewport; for example, 800 minus 1000 gives -200. The scroll to the email button's
		// bottom is then posted, so it runs after the current layout, keeping the button in view.
		mScrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {

				int scrollViewHeight = mScrollView.getMeasuredHeight();
				int scrollViewContentHeight = mScrollView.getChildAt(0).getHeight();
				int calHeight = scrollViewHeight - scrollViewContentHeight;
				if (calHeight < 0) {
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							mScrollView.scrollTo(0, mEmailSignInButton.getBottom());
						}
					});
				}
			}
		});

		linearImageSettingWrapper = findViewById(R.id.icon_settings);
		linearImageSettingWrapper.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intent = new Intent(BootstrapAuthenticatorActivity.this, SettingsActivity.class);
				startActivity(intent);
			}
		});
		TextView txtVersion = findViewById(R.id.txtVersion);

		// Shows the same version literal that doLogin sends as "v".
		txtVersion.setText(getString(R.string.label_version) + " 334");

		if (logoutReasonMessage != null) {
			Toaster.showLong(this, logoutReasonMessage);
		}

		// Clears any Google token left in the static field by an earlier instance of this screen.
		googleSignInToken = null;
		aPackageNm = bootstrapApplication.getResources().getString(R.string.applicationId);
		mSignInButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showLoginText.setVisibility(View.VISIBLE);
				loadingLogoInstImg.setVisibility(View.GONE);
				// Fetches the client id, whose completion launches the Google sign-in UI; progress
				// is shown meanwhile.
				GetGoogleClientId();
				showProgress(true);
			}
		});

		changeIns_tv.setOnClickListener(v -> clearInstituteAndShow(sharedPreferences, v));
	}

	/**
	 * Posts {"InId": code} to the institution config API. A 2xx reply with instData saves the id,
	 * staff URL as "domainpref", logo URL and name. It then loads the logo into three views
	 * (resized into 500x500, centred inside) and swaps the search container for the login form.
	 * Missing data, a non-2xx reply or a network failure all return to the search screen.
	 */
	private void getInstitute(String instituteCode) {
		ApiService apiService = ApiClient.getClient().create(ApiService.class);
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("InId", instituteCode);
		Call<JsonObject> call = apiService.getInstitutionConfig(jsonObject);
		call.enqueue(new Callback<JsonObject>() {
			@Override
			public void onFailure(Call<JsonObject> call, Throwable t) {
				FailedCallLog.log(call);
				// The failure message is shown before the search screen reappears.
				Toast.makeText(BootstrapAuthenticatorActivity.this, t.getMessage(), Toast.LENGTH_LONG).show();
				instituteScreen();
			}

			@Override
			public void onResponse(Call<JsonObject> call, retrofit2.Response<JsonObject> response) {

				if (response.isSuccessful()) {

					String responsejson = response.body().toString();
					InstituteWrapper serverData = new Gson().fromJson(responsejson, InstituteWrapper.class);
					if(serverData.getOutput().getData()!=null &&serverData.getOutput().getData().getInstData()!=null){
						SharedPreferences.Editor editor = bootstrapApplication.getSharedPreferences().edit();
						editor.putString("_visitedInId", instituteCode);

						editor.putString("domainpref", serverData.getOutput().getData().getInstData().getStaffUrl());
						if(serverData.getOutput().getData().getInstData().getInsLgo()!=null){
							editor.putString("instituteLogo", serverData.getOutput().getData().getInstData().getInsLgo());


							Picasso.with(BootstrapAuthenticatorActivity.this).load(serverData.getOutput().getData().getInstData().getInsLgo()).resize(500, 500).centerInside().placeholder(R.drawable.camu_default_logo).into(imgInstLogo);
							Picasso.with(BootstrapAuthenticatorActivity.this).load(serverData.getOutput().getData().getInstData().getInsLgo()).resize(500, 500).centerInside().placeholder(R.drawable.camu_default_logo).into(imageInslogo);
							Picasso.with(BootstrapAuthenticatorActivity.this).load(serverData.getOutput().getData().getInstData().getInsLgo()).resize(500, 500).centerInside().placeholder(R.drawable.camu_default_logo).into(loadingLogoInstImg);
						}else{
							// putString with null removes any logo URL saved for a previous
							// institute.
							editor.putString("instituteLogo", null);
							imgInstLogo.setImageDrawable(bootstrapApplication.getResources().getDrawable(R.drawable.camu_default_logo));
							imageInslogo.setImageDrawable(bootstrapApplication.getResources().getDrawable(R.drawable.camu_default_logo));
						}

						editor.putString("instituteName", serverData.getOutput().getData().getInstData().getInsNm());

						editor.apply();
						institute_layout.setVisibility(View.GONE);
						insName_tv.setText(serverData.getOutput().getData().getInstData().getInsNm());
						imageInslogo.setVisibility(View.GONE);
						insName_tv.setVisibility(View.VISIBLE);
						changeIns_tv.setVisibility(View.VISIBLE);
						// Set before layoutVisible so the form is shown even though the id was
						// only just saved.
						showIinstitute = true;
						layoutVisible(View.VISIBLE, View.GONE);
					}else{
						instituteScreen();
					}

				} else {
					instituteScreen();
				}
			}
		});


	}

	/**
	 * Applies the visibility pair only when an institute id is saved or showIinstitute is true. On
	 * first launch instituteScreen sets showIinstitute to false and no id is saved, so a call from
	 * onCreate leaves the form hidden behind the search.
	 */
	public static void layoutVisible(int visible, int gone) {

		if (bootstrapApplication.getSharedPreferences().getString("_visitedInId", null) != null) {

			mLoginFormView.setVisibility(visible);
			mLoadingBarView.setVisibility(gone);
		} else if (showIinstitute) {
			mLoginFormView.setVisibility(visible);
			mLoadingBarView.setVisibility(gone);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		eventBus.unregister(this);
		super.onDestroy();
	}

	@Subscribe
	public void onEvent(SearchInstitutionFragment.InstituteData instituteData) {
		if(instituteData.getInId()!=null){
			getInstitute(instituteData.getInId());
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Also closes the activities below this one in the same task, so back leaves the app
		// instead of returning to an earlier screen.
		finishAffinity();
	}

	/**
	 * Handles onClick event on the Submit button. Sends username/password to the server for authentication.
	 *
	 * @param view
	 */
	public void handleLogin(View view) {
		Keyboard.hideSoftInput(view);
		if (authenticationTask != null) {
			return;
		}
		if (hasInvalidInput())
			return;
		if (requestNewAccount) {

			email = mUserNameView.getText().toString();
		}
		password = mPasswordView.getText().toString();

		showProgress(true);
		loginRequest(email, password, BootstrapApplication.getInstance().getLoginType());


	}

	/**
	 * Builds the Google client with the fetched client id and launches the sign-in UI for
	 * RC_SIGN_IN. On a fresh start with a previous account, the sign-out is issued after the UI is
	 * launched, not before. Any exception is only printed, so progress stays shown.
	 */
	private void initGoogleSignInConfig() {
		try {
			gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
					.requestIdToken(oAuthClientID)
					.requestEmail()
					.build();
			// Build a GoogleSignInClient with the options specified by gso.
			mGoogleSignInClient = GoogleSignIn.getClient(this, gso);

			GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
			Intent signInIntent = mGoogleSignInClient.getSignInIntent();
			startActivityForResult(signInIntent, RC_SIGN_IN);
			if (bundleValue == null && oAuthClientID != null && account != null) {
				gSignOut();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void gSignOut() {
		// Signs out only when there is both a last signed-in account and a client; completion goes
		// to onSignOutComplete.
		GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(this);
		if (account != null && mGoogleSignInClient != null) {
			mGoogleSignInClient.signOut()
					.addOnCompleteListener(this, new OnCompleteListener<Void>() {
						@Override
						public void onComplete(@NonNull Task<Void> task) {
							onSignOutComplete(task);
						}
					});
		}
	}

	public static void onSignOutComplete(Task<Void> signOutTask) {
		handleSignOutComplete(signOutTask);

	}

	private static void handleSignOutComplete(Task<Void> signOutTask) {

	}
	/**
	 * Called when response is received from the server for confirm credentials request. See onAuthenticationResult(). Sets the AccountAuthenticatorResult which is sent back to the caller. Also updates
	 * the password in the Account Manager.
	 *
	 * @param result
	 *            the confirmCredentials result.
	 */
	public void finishConfirmCredentials(final boolean result) {

		// Uses the fixed account type string and updates the stored password; the result intent
		// carries only the boolean.
		final Account account = new Account(this.email, "com.milevel.camu");
		accountManager.setPassword(account, this.password);
		final Intent intent = new Intent();
		intent.putExtra(AccountManager.KEY_BOOLEAN_RESULT, result);
		setAccountAuthenticatorResult(intent.getExtras());
		setResult(RESULT_OK, intent);
		// After a crash, MainActivity is started with NEW_TASK and CLEAR_TOP before this screen
		// finishes; otherwise finishing returns the result to the caller.
		if (new CamuSharedPreference().getAppCrashed(getApplicationContext())) {
			Intent intent1 = new Intent(this, MainActivity.class);
			intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent1);
			finish();
		} else {
			finish();
		}

	}

	/**
	 * Called when response is received from the server for authentication request. See onAuthenticationResult(). Sets the AccountAuthenticatorResult which is sent back to the caller. Also sets the
	 * authToken in AccountManager for this account.
	 */

	public void finishLogin() {

		// A new account is added with the password; an existing one only has its password updated.
		final Account account = new Account(this.email, "com.milevel.camu");

		if (requestNewAccount) {
			accountManager.addAccountExplicitly(account, this.password, null);
		} else {
			accountManager.setPassword(account, this.password);
		}

		this.authToken = token;
		final Intent intent = new Intent();
		intent.putExtra(AccountManager.KEY_ACCOUNT_NAME, this.email);
		intent.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.milevel.camu");
		// The token is returned only when the caller asked for this exact token type.
		if (this.authTokenType != null && this.authTokenType.equals("com.milevel.camu")) {
			intent.putExtra(AccountManager.KEY_AUTHTOKEN, this.authToken);
		}
		setAccountAuthenticatorResult(intent.getExtras());
		setResult(RESULT_OK, intent);


		if (new CamuSharedPreference().getAppCrashed(getApplicationContext())) {
			Intent intent1 = new Intent(this, MainActivity.class);
			intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent1);
			finish();
		} else {
			finish();
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the cached MSAL account on every resume; this does nothing until the MSAL app
		// exists.
		loadAccount();
	}

	// Get the signed in account
	private void loadAccount() {
		if (mSingleAccountApp == null) {
			return;
		}


		// A loaded account is cached. A change to no account hides progress and signs out
		// (showToastOnSignOut). Errors go to displayError.
		mSingleAccountApp.getCurrentAccountAsync(new ISingleAccountPublicClientApplication.CurrentAccountCallback() {
			@Override
			public void onAccountLoaded(@Nullable IAccount activeAccount) {

				mAccount = activeAccount;

			}

			@Override
			public void onAccountChanged(@Nullable IAccount priorAccount, @Nullable IAccount currentAccount) {
				if (currentAccount == null) {

					showToastOnSignOut();
				}
			}

			@Override
			public void onError(@NonNull MsalException exception) {
				displayError(exception);

			}
		});


	}

	/**
	 * Despite its name it shows no toast: it hides progress and calls the MSAL sign-out, which
	 * only acts when an "ms_token" is saved.
	 */
	private void showToastOnSignOut() {
		showProgress(false);
		signOutMicrosoftSignIn();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the Google sign-in request code is handled here; MSAL delivers its results through
		// its own callbacks.
		if (requestCode == RC_SIGN_IN) {
			// The Task returned from this call is always completed, no need to attach
			// a listener.
			Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
			handleSignInResult(task);
		}
	}
	/**
	 * Clears both errors, then checks the password before the username. When both are empty the
	 * username field gets focus, because it is assigned last. Only empty text fails; whitespace
	 * passes.
	 */
	private boolean hasInvalidInput() {
		boolean hasError = false;
		View viewToFocus = null;
		/**
		 * Reset errors
		 */
		emailTextLayout.setError(null);
		passwordTextLayout.setError(null);

		final String username = mUserNameView.getText().toString();
		final String password = mPasswordView.getText().toString();
		/** Validate the password is not empty */
		if (TextUtils.isEmpty(password)) {
			passwordTextLayout.setError(getString(R.string.error_field_required));
			hasError = true;
			viewToFocus = mPasswordView;
		}
		/** Validate username/email address is not empty */
		if (TextUtils.isEmpty(username)) {
			emailTextLayout.setError(getString(R.string.error_field_required));
			hasError = true;
			viewToFocus = mUserNameView;
		}
		/** Focus the field with the error */
		if (hasError) {
			viewToFocus.requestFocus();
		}
		return hasError;
	}

	/**
	 * Shows the progress UI for a lengthy operation.
	 */
	private void showProgress(final boolean show) {
		int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);
		// Visibility is set before the fade and again when the fade ends. The logo on the search
		// view is always hidden, and the settings icon is hidden only while progress shows.
		mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
		mLoginFormView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mLoginFormView.setVisibility(show ? View.GONE : View.VISIBLE);
			}
		});

		mLoadingBarView.setVisibility(show ? View.VISIBLE : View.GONE);
		imageInslogo.setVisibility(View.GONE);
		linearImageSettingWrapper.setVisibility(show ? View.GONE : View.VISIBLE);
	}

	private void showError(int errorCode, String string) {
		// Codes 0 and 1 both show the same snackbar; any other code shows nothing.
		if (errorCode == 0) {
			showSnackBar(string, getString(R.string.ok));
		}
		if (errorCode == 1) {
			showSnackBar(string, getString(R.string.ok));
		}
	}
	private void showSnackBar(String msg, String negativeActionText) {
		// The action listener is empty; the snackbar dismisses itself when the action is tapped.
		Snackbar snackbar = Snackbar.make(mRootLayout, msg, Snackbar.LENGTH_LONG).setAction(negativeActionText, new OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		snackbar.show();
	}

	/**
	 * Gson target for the institution config response, read as output.data.instData by
	 * getInstitute. Field names must match the JSON keys, since no annotations rename them.
	 */
	public class InstituteWrapper {
		public Institute output;

		public Institute getOutput() {
			return output;
		}


		private InstituteWrapper() {

		}
	}

	public class Institute {
		public InstituteData data;

		private Institute() {
		}

		public InstituteData getData() {
			return data;
		}

		public void setData(InstituteData data) {
			this.data = data;
		}

	}

	public class InstituteData {
		private String mainDomain;
		public InsData instData;

		public String getMainDomain() {
			return mainDomain;
		}

		public void setMainDomain(String mainDomain) {
			this.mainDomain = mainDomain;
		}

		public InsData getInstData() {
			return instData;
		}

		public void setInstData(InsData instData) {
			this.instData = instData;
		}

	}

	/**
	 * getInstitute reads staffUrl, insLgo (a URL that Picasso loads) and insNm from this object.
	 */
	public class InsData {
		private String staffUrl;

		public String getStaffUrl() {
			return staffUrl;
		}

		public void setStaffUrl(String staffUrl) {
			this.staffUrl = staffUrl;
		}

		private String InId;

		public String getInId() {
			return InId;
		}

		public void setInId(String inId) {
			InId = inId;
		}

		private String insCd;

		public String getInsCd() {
			return insCd;
		}

		public void setInsCd(String insCd) {
			this.insCd = insCd;
		}

		private String insLgo;

		public String getInsLgo() {
			return insLgo;
		}

		public void setInsLgo(String insLgo) {
			this.insLgo = insLgo;
		}

		private String insNm;

		public String getInsNm() {
			return insNm;
		}

		public void setInsNm(String insNm) {
			this.insNm = insNm;
		}

	}

	/**
	 * Serialised by Gson in GetGoogleClientId to {"typ":...,"aPackage":...}, the same body
	 * getAuthID builds by hand.
	 */
	public class GetAuthReq {

		private String typ;

		public void setTyp(String typ) {
			this.typ = typ;
		}

		public void setaPackage(String aPackage) {
			this.aPackage = aPackage;
		}

		private String aPackage;
	}

	/**
	 * Parsed from the auth config response; the client id is at config.google.id, and every level
	 * may be null.
	 */
	public class GetGoogleConfig {

		public Gconfig config;

		private Gconfig getConfig() {
			return config;
		}
	}

	/**
	 * Silent re-login paths report onFailure with "SESSION_EXPIRED"; doLogin reports the server
	 * message or the raw failure text.
	 */
	public interface OnLoginCompleteListener {
		public void onSuccess();

		public void onFailure(String errorMessage);
	}

	/**
	 * true only after "OAuthID" has been saved.
	 */
	public interface GetAuthIdListerner {

		public void onComplete(boolean hasReceivedId);

	}

	public class Gconfig {

		public GclientId google;

		private Gconfig() {
		}

		public GclientId getGoogle() {
			return google;
		}
	}

	public class GclientId {

		public String id;

		private GclientId() {
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}
	}

	/**
	 * With no network it hides progress and returns. Otherwise a background task posts the
	 * GetAuthReq body to the auth config URL and keeps the client id if present; then, on the main
	 * thread, it launches Google sign-in or hides progress and asks the user to retry.
	 */
	public void GetGoogleClientId() {
		if (!NetworkUtil.isInternetAvailable()) {
			showProgress(false);
			Toast.makeText(getApplicationContext(), R.string.no_network, Toast.LENGTH_SHORT).show();
			return;
		}

		AsyncTask<Void, Void, Boolean> task = new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected Boolean doInBackground(Void... x) {
				try {
					GetAuthReq getAuthReq = new GetAuthReq();
					getAuthReq.setTyp("A");
					getAuthReq.setaPackage(BootstrapAuthenticatorActivity.this.getResources().getString(R.string.applicationId));
					String jsonParams = new Gson().toJson(getAuthReq, GetAuthReq.class);
					HttpRequest request = HttpRequest.post(bootstrapApplication.getURL_GET_GOOGLE_AUTH_CONFIG()).header("token", "YOUR_API_TOKEN").contentType("application/json").send(jsonParams);
					if (request.ok()) {
						String hasAuth = Strings.toString(request.buffer());
						GetGoogleConfig getGoogleConfig = new Gson().fromJson(hasAuth, GetGoogleConfig.class);
						if (getGoogleConfig != null && getGoogleConfig.getConfig() != null && getGoogleConfig.getConfig().getGoogle() != null && getGoogleConfig.getConfig().getGoogle().getId() != null) {
							oAuthClientID = getGoogleConfig.getConfig().getGoogle().getId();
						}
					}
					// The return value only reports the HTTP status; onPostExecute decides by
					// oAuthClientID instead, so an id kept from an earlier fetch still lets
					// sign-in go ahead.
					return request.ok();

				} catch (Exception e) {
					e.printStackTrace();
					FirebaseCrashlytics.getInstance().recordException(e);
				}

				return false;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected void onPostExecute(Boolean ok) {
				super.onPostExecute(ok);
				if (oAuthClientID != null) {
					initGoogleSignInConfig();
				} else {
					showProgress(false);
					Toast.makeText(BootstrapAuthenticatorActivity.this.getApplicationContext(), R.string.pls_try_again, Toast.LENGTH_SHORT).show();
				}
			}
		};
		task.execute();
	}

	/**
	 * getResult throws ApiException when sign-in failed. With an id token, the token and client id
	 * are saved and the account email becomes both email and password. Without a token, the null
	 * check below uses whatever email and password already hold.
	 */
	private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
		try {
			GoogleSignInAccount account = completedTask.getResult(ApiException.class);
			if (account != null && account.getIdToken() != null) {
				googleSignInToken = account.getIdToken().toString();
				if (account.getEmail() != null) {
					email = account.getEmail();
					password = account.getEmail();
				}
				SharedPreferences.Editor editor = bootstrapApplication.getSessionSharedPreferences().edit();
				editor.putString("GoogleSignInToken", googleSignInToken);
				editor.putString("OAuthID", oAuthClientID);
				editor.apply();
			}
			if (email != null && password != null) {
				loginRequest(email, password, BootstrapApplication.getInstance().getLoginType());
			} else {
				showError(0, getResources().getString(R.string.login_failed));
			}
		} catch (ApiException e) {
			showProgress(false);
			googleSignInToken = null;
			// Only DEVELOPER_ERROR gets its own toast; any other status just hides progress.
			if (CommonStatusCodes.DEVELOPER_ERROR == e.getStatusCode()) {
				Toast.makeText(getApplicationContext(), R.string.worng_client_id, Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Called when the authentication process completes
	 *
	 * @param result
	 */
	public void onAuthenticationResult(boolean result) {
		if (result) {
			if (!confirmCredentials) {
				finishLogin();
			} else {
				finishConfirmCredentials(true);
			}
		} else {
			// Failure path: it clears the Google token and signs out of Google and MSAL before
			// nulling the saved tokens. The MSAL sign-out must come first, because it only runs
			// while "ms_token" is still saved.
			Ln.d("onAuthenticationResult: failed to authenticate");
			googleSignInToken = null;
			gSignOut();
			signOutMicrosoftSignIn();
			SharedPreferences.Editor editor = bootstrapApplication.getSessionSharedPreferences().edit();
			editor.putString("GoogleSignInToken", null);
			editor.putString("ms_token", null);
			editor.apply();

			// s "0" shows the account-lock message; s "1" shows the attempts message with the
			// retry count, for example retry 2 gives "(2/3)"; anything else marks the password
			// field with bad credentials.
			if (loginErrorWrapper != null && loginErrorWrapper.getS() != null && loginErrorWrapper.getS().equals("0")) {
				showError(0, getString(R.string.account_lock_msg));
			} else if (loginErrorWrapper != null && loginErrorWrapper.getS() != null && loginErrorWrapper.getS().equals("1")) {
				showError(1, getString(R.string.login_attemps_fail) + "(" + loginErrorWrapper.getRetry() + "/3)");
			} else {
				passwordTextLayout.setError(getString(R.string.message_bad_credentials));
			}
			mPasswordView.requestFocus();
			// Focuses the password field and plays a 700 ms Tada animation on the form.
			YoYo.with(Techniques.Tada).duration(700).playOn(mLoginFormView);
		}
	}
}
