/*
 * Connects a plugin share interface to the Facebook SDK. configDeveloperInfo initializes the SDK
 * and registers the share and login callbacks; share() stores the request and either starts a
 * login first or dispatches on the "option" key, on the main thread, to a link share, photo share,
 * app invite, game request or user-info query. Results go back through ShareWrapper.onShareResult,
 * or to the listener passed to share() for link and photo shares. The share dialog and its
 * callback managers are created only in configDeveloperInfo, so it has to run before share(). An
 * inner activity listener uses the shareToLogin, mStartShare and mIsFacebookShare flags to decide
 * which callback managers receive each activity result.
 */
package com.platform.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareFacebook extends InterfaceShare {
	protected static String TAG = "ShareFacebook";
	/**
	 * Set by the constructor and cast to Activity for every dialog and login call, so the context
	 * passed in must be an Activity; being static, the most recently constructed instance's
	 * context is used.
	 */
	private static Context mContext = null;
	/**
	 * The instance named as the source of every ShareWrapper.onShareResult call.
	 */
	private static InterfaceShare mAdapter = null;
	/**
	 * Set when share() dispatches a share, invite or request, and cleared by the activity listener
	 * when it forwards the result; getUserInfo does not set it.
	 */
	private static boolean mIsFacebookShare = false;
	public static String KEY_TEXT = "SharedText";
	public static String KEY_IMAGE_PATH = "SharedImagePath";
	private static boolean isDebug = false;
	/**
	 * Package checked by checkFacebookExist.
	 */
	private static String facebookPkgName = "com.facebook.katana";
	private ShareDialog mShareDialog = null;
	private CallbackManager mCallbackManager = null;
	/**
	 * Replaced with a new manager on each inviteFriends call, so only the latest invite dialog
	 * receives forwarded results.
	 */
	private CallbackManager sCallbackManager = null;
	private CallbackManager loginCallbackManager = null;
	/**
	 * Holds "true" from share(Hashtable) until the activity listener consumes one result.
	 */
	private String mStartShare = "false";
	/**
	 * True while a login started by share() is pending, so the next activity result goes to
	 * loginCallbackManager.
	 */
	private boolean shareToLogin = false;
	/**
	 * Last request, kept so the login success callback can replay it.
	 */
	private JSONObject jsonParams = new JSONObject();
	/**
	 * Replaced on each inviteRequest call, together with requestDialog.
	 */
	private CallbackManager callbackManager;
	private GameRequestDialog requestDialog;

	/**
	 * Each construction adds another FBActivityEventListener, which is how SDK dialog results
	 * reach the callback managers.
	 */
	public ShareFacebook(Context context){
		mContext = context;
		mAdapter = this;
		PluginWrapper.getActivityEventListener().addListener(
				new FBActivityEventListener());
	}
	
	/**
	 * Logs whether or not debug mode is on, unlike LogD, which is silent until setDebugMode(true).
	 */
	protected static void LogE(String msg, Exception e) {
        Log.e(TAG, msg, e);
        e.printStackTrace();
    }

    protected static void LogD(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }

	@Override
	public void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		System.out.println("shareFacebook configDeveloperInfo cpInfo==" + cpInfo);
		// The SDK is initialized before the callback managers and ShareDialog are created; cpInfo
		// is only printed.
		FacebookSdk.sdkInitialize(mContext.getApplicationContext());
		mCallbackManager = CallbackManager.Factory.create();
		loginCallbackManager = CallbackManager.Factory.create();
		mShareDialog = new ShareDialog((Activity)mContext);
		Log.d(TAG, "before checkFacebookExist");
		// Link and photo share outcomes go to mResultListener, the listener given to share(), not
		// to ShareWrapper.
		mShareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				Log.d(TAG, "fb share onSuccess");
				mResultListener.onSuccessed();
			}
			@Override
			public void onCancel() {
				Log.d(TAG, "fb share onCancel");
				mResultListener.onCanceled();
			}
			@Override
			public void onError(FacebookException error) {
				Log.d(TAG, "fb share onError:" + error.getMessage());
				mResultListener.onFailed(-1, error.getMessage());
			}
		});
		
		// On login success the stored jsonParams is replayed, so the request that triggered the
		// login runs next; cancel and error report SHARERESULT_FAIL.
		LoginManager.getInstance().registerCallback(loginCallbackManager,
                        new FacebookCallback<LoginResult>() {
                            @Override
                            public void onSuccess(LoginResult loginResult) {
								share(jsonParams);
                            }

                            @Override
                            public void onCancel() {
								ShareWrapper.onShareResult(mAdapter, ShareResultListener.SHARERESULT_FAIL, "share Fail:login cancel");
                            }

                            @Override
                            public void onError(FacebookException exception) {
								ShareWrapper.onShareResult(mAdapter, ShareResultListener.SHARERESULT_FAIL, "share Fail,login failed:" + exception.getMessage());
                            }
                        });
		
	}

	@Override
	public void share(Hashtable<String, String> cpInfo,
			final ShareResultListener listener) {
		// Replaces any earlier request; the login callback reads this field later.
		jsonParams = new JSONObject(cpInfo);
		
		mResultListener = listener;
		
		mStartShare = "true";
		
		System.out.println("share jsonParams:" + jsonParams);

		
		// With no token, or with expired data access, it logs out, sets shareToLogin and asks for
		// public_profile; for example, a first call with no token opens the login, and on success
		// the same option runs through share(jsonParams).
		AccessToken accessToken = AccessToken.getCurrentAccessToken();
		
		if (accessToken == null) {
			  System.out.println("===============accessToken=============");
			    LoginManager.getInstance().logOut();
				shareToLogin = true;
			    LoginManager.getInstance().logInWithReadPermissions((Activity)mContext, Arrays.asList("public_profile"));
		} else if (accessToken != null && accessToken.isDataAccessExpired()) {
				System.out.println("===============accessToken2=============");
				System.out.println(accessToken.isDataAccessExpired());
				LoginManager.getInstance().logOut();
				shareToLogin = true;
			    LoginManager.getInstance().logInWithReadPermissions((Activity)mContext, Arrays.asList("public_profile"));
		} else {
			share(jsonParams);
		}
		
	}
	
	/**
	 * Runs on the main thread and marks the SDK type "share", which the activity listener checks
	 * before forwarding. The option checks do not exclude one another: "fbShare" without "type"
	 * gives a link share, while "fbShare" with type "picture" gives shareImage. A missing "option"
	 * throws JSONException, which is only printed, so no result is reported.
	 */
	private void share(final JSONObject jsonParams) {
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					FacebookWrapper.setFacebookType("share");
					// 分享图文信息给好友
					if(jsonParams.getString("option").contains("Share") && !jsonParams.has("type")) {
						System.out.println("share ----------------- ");
						mIsFacebookShare = true;
						if (mShareDialog != null) {
							shareMethod(jsonParams);
						}
					}
					
					// 调用obtainFriends方法
					if(jsonParams.getString("option").equals("obtainFriends")) {
						System.out.println("obtainFriends ----------------- ");
						getFriendsOfMine();
					}
					
					// getUserInfo方法
					if(jsonParams.getString("option").equals("getUserInfo")) {
						System.out.println("getUserInfo ----------------- ");
						getUserInfo();
					}

					// inviteFriends方法
					if(jsonParams.getString("option").equals("inviteFriends")) {
						System.out.println("inviteFriends ----------------- ");
						// optString with a null fallback returns null when the key is absent, so
						// an invite without "link" shows nothing and reports nothing.
						String appLinkUrl = jsonParams.optString("link", null);
						String previewImageUrl = jsonParams.optString(KEY_IMAGE_PATH, null);
						
						if (appLinkUrl != null) {
							mIsFacebookShare = true;
							inviteFriends(appLinkUrl, previewImageUrl);
						}
					}

					if(jsonParams.getString("option").equals("inviteRequest")) {
						System.out.println("inviteRequest ----------------- ");
						String title = jsonParams.optString("title", null);
						String message = jsonParams.optString("message", null);
						// Title and message may be null; the message falls back to a fixed text in
						// inviteRequest.
						mIsFacebookShare = true;
						inviteRequest(title, message);
					}

					// 分享图片方法
					if (jsonParams.getString("option").contains("Share")
							&& jsonParams.has("type")
							&& jsonParams.getString("type").equals("picture")) {
						mIsFacebookShare = true;
						shareImage(jsonParams);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * A fresh callback manager is created per call. When canShow() is false no dialog appears and
	 * no result is reported.
	 */
	private void inviteFriends(String appLinkUrl, String previewImageUrl) {
		sCallbackManager = CallbackManager.Factory.create();
		AppInviteDialog appInviteDialog = new AppInviteDialog((Activity)mContext);
		
        appInviteDialog.registerCallback(sCallbackManager, new FacebookCallback<AppInviteDialog.Result>() {
                    @Override
                    public void onSuccess(AppInviteDialog.Result result) {
                        Log.d("Invitation", "Invitation Sent Successfully");
						ShareWrapper.onShareResult(mAdapter, ShareResultListener.SHARERESULT_SUCCESS, result.toString());

                    }

                    @Override
                    public void onCancel() {
                        Log.d("Invitation", "Invitation Sent Cancel");
						ShareWrapper.onShareResult(mAdapter, ShareResultListener.SHARERESULT_CANCEL, "Invitation Sent Cancel");
					}

                    @Override
                    public void onError(FacebookException e) {
                        Log.d("Invitation", "Error Occured");
						ShareWrapper.onShareResult(mAdapter, ShareResultListener.SHARERESULT_FAIL, "Invitation Sent Fail");
                    }
                });

		if (AppInviteDialog.canShow()) {
			AppInviteContent content = new AppInviteContent.Builder()
					.setApplinkUrl(appLinkUrl)
					.setPreviewImageUrl(previewImageUrl)
					.build();
			AppInviteDialog.show((Activity)mContext, content);
		}
		
	}

	/**
	 * On success it reports the recipient ids as the list's string form, for example "[123, 456]";
	 * cancel and error report CANCEL and FAIL.
	 */
	private void inviteRequest(String title, String message) {
		callbackManager = CallbackManager.Factory.create();
		requestDialog = new GameRequestDialog((Activity) mContext);
		requestDialog.registerCallback(callbackManager, new FacebookCallback<GameRequestDialog.Result>() {
			@Override
			public void onSuccess(GameRequestDialog.Result result) {
				Log.d(TAG, "fb share success");
				List<String> ids = result.getRequestRecipients();
				System.out.println("hhh---------invite request success" + ids.toString());
				ShareWrapper.onShareResult(mAdapter, ShareResultListener.SHARERESULT_SUCCESS, ids.toString());
			}

			@Override
			public void onError(FacebookException error) {
				Log.d(TAG, "fb share onError");
				ShareWrapper.onShareResult(mAdapter, ShareResultListener.SHARERESULT_FAIL, "share failed:" + error.getMessage());
			}

			@Override
			public void onCancel() {
				Log.d(TAG, "fb share cancel");
				ShareWrapper.onShareResult(mAdapter, ShareResultListener.SHARERESULT_CANCEL, "Invitation Sent Cancel");
			}

		});

		GameRequestContent content = new GameRequestContent.Builder().setTitle(title)
				.setMessage(message != null ? message : "paly game with me").build();
		requestDialog.show(content);

	}
	
	/**
	 * Does nothing unless UserFacebook reports a login; the token comes from
	 * UserFacebook.loginResultInfo, and the answer arrives asynchronously as the JSON string of
	 * the requested fields.
	 */
	private void getUserInfo() {
		if (UserFacebook.mIsLogined) {
			GraphRequest request = GraphRequest.newMeRequest(
					UserFacebook.loginResultInfo.getAccessToken(),
			        new GraphRequest.GraphJSONObjectCallback() {
						@Override
						public void onCompleted(JSONObject object, GraphResponse response) {
							// a failed request answers with no object
							if (object == null) {
								ShareWrapper.onShareResult(mAdapter, ShareResultListener.SHARERESULT_FAIL, "getUserInfo failed");
								return;
							}
							String returnInfo = object.toString();
							Log.d(TAG, returnInfo);
							ShareWrapper.onShareResult(mAdapter, ShareResultListener.SHARERESULT_SUCCESS, returnInfo);
				        }
					});

			Bundle parameters = new Bundle();
			parameters.putString("fields", "id,name,email,gender,birthday");
			request.setParameters(parameters);
			request.executeAsync();
		}
	}

	/**
	 * Order matters: a pending login is handled and returns first, leaving mStartShare set so the
	 * dialog opened after the login still gets its result forwarded.
	 */
	private final class FBActivityEventListener extends ActivityEventListener {
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			System.out.println("===================ShareFacebook====onActivityResult===================");
			if (shareToLogin) {
				shareToLogin = false;
				if (loginCallbackManager != null) {
					loginCallbackManager.onActivityResult(requestCode, resultCode, data);
					return;
				}
			}

			// mStartShare is reset on any result received while it is set, even when the result is
			// not forwarded.
			if (mStartShare.equals("true")) {
				mStartShare = "false";
				// Forwards the result only for a share, invite or request started through share(),
				// and only while the SDK type is "share". It goes to every callback manager that
				// exists.
				if (mIsFacebookShare) {
					mIsFacebookShare = false;
					if ("share".equals(FacebookWrapper.getFacebookType())) {
						Log.d(TAG, "fb share activity call back!");
						if (callbackManager != null) {
							callbackManager.onActivityResult(requestCode, resultCode, data);
						}
						if(mCallbackManager != null) {
							mCallbackManager.onActivityResult(requestCode, resultCode, data);
						}
						if(sCallbackManager != null) {
							sCallbackManager.onActivityResult(requestCode, resultCode, data);
						}
					}
				}
			}
		}
	}
	
	
	/**
	 * A non-empty caption becomes the content title, and when caption is absent or empty a
	 * non-empty name is used instead. "link" is preferred over "url", and KEY_IMAGE_PATH is passed
	 * as an image URL; empty strings are skipped. Bad params or a dialog that cannot show report
	 * SHARERESULT_FAIL.
	 */
	public void shareMethod(JSONObject jsonParams) {
		System.out.println("jsonParams==" + jsonParams);
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			try {
				ShareLinkContent.Builder builder = new ShareLinkContent.Builder();;
				String caption="";
				if (jsonParams.has("caption")) {
					caption = jsonParams.getString("caption");
					Log.d(TAG, "caption:" + caption);
					if (caption.length() > 0) {
						builder.setContentTitle(caption);
					}
				}
				if (caption.length() <= 0 && jsonParams.has("name")) {
					caption = jsonParams.getString("name");
					Log.d(TAG, "name:" + caption);
					if (caption.length() > 0) {
						builder.setContentTitle(caption);
					}
				} else if (jsonParams.has("title")) {
					String title = jsonParams.getString("title");
					Log.d(TAG, "title:" + title);
					if (title.length() > 0) {
						builder.setContentTitle(title);
					}
				}
				
				if (jsonParams.has("description")) {
					String description = jsonParams.getString("description");
					Log.d(TAG, "description:" + description);
					if (description.length() > 0) {
						builder.setContentDescription(description);
					}
				}
				
				if (jsonParams.has("link")) {
					String link = jsonParams.getString("link");
					Log.d(TAG, "link:" + link);
					if (link.length() > 0) {
						builder.setContentUrl(Uri.parse(link));
					}
				} else if (jsonParams.has("url")) {
					String url = jsonParams.getString("url");
					Log.d(TAG, "url:" + url);
					if (url.length() > 0) {
						builder.setContentUrl(Uri.parse(url));
					}
				}
				
				if (jsonParams.has(KEY_IMAGE_PATH)) {
					String picture = jsonParams.getString(KEY_IMAGE_PATH);
					Log.d(TAG, "picture:" + picture);
					Log.d(TAG, "picture:" + Uri.parse(picture));
					if (picture.length() > 0) {
						builder.setImageUrl(Uri.parse(picture));
					}
				}
				mShareDialog.show(builder.build());
				
			} catch (JSONException e) {
				e.printStackTrace();
				ShareWrapper.onShareResult(mAdapter, ShareResultListener.SHARERESULT_FAIL, "share failed, error params!");
			}
		} else {
			ShareWrapper.onShareResult(mAdapter, ShareResultListener.SHARERESULT_FAIL, "share failed");
		}
	}

	public void getFriendsOfMine() {
		Log.d(TAG,"call Get Friends of Mine!");
	}

	@Override
	public void	setDebugMode(boolean debug) {
		isDebug = debug;
	}

	@Override
	public String getSDKVersion() {
		return "4.8.1";
	}

	@Override
	public String getPluginVersion() {
		return "1.0.0";
	}
	
	/**
	 * Decodes the file at KEY_IMAGE_PATH; a missing or undecodable file gives a null bitmap and
	 * SHARERESULT_FAIL, while a missing key throws JSONException, which is only printed, with no
	 * result reported.
	 */
	public void shareImage(JSONObject jsonParams) {
		try {
			System.out.println("shareImage==jsonParam==" + jsonParams);
			String picturePath = jsonParams.getString(KEY_IMAGE_PATH);
			System.out.println("picturePath==" + picturePath);
			
			Bitmap bitmap = BitmapFactory.decodeFile(picturePath);
			System.out.println("bitmap==" + bitmap);
			if (bitmap == null) {
				ShareWrapper.onShareResult(mAdapter, ShareResultListener.SHARERESULT_FAIL, "share failed, no picture");
				return;
			}
			SharePhoto photo = new SharePhoto.Builder()
					.setBitmap(bitmap)
					.setCaption("face face face three times")
					.build();
			SharePhotoContent content =
			new SharePhotoContent.Builder()
			    .addPhoto(photo)
			    .build();
			    
			mShareDialog.show(content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null or empty names give false, as does NameNotFoundException; GET_UNINSTALLED_PACKAGES also
	 * matches packages removed with their data kept.
	 */
	public static boolean checkApkExist(Context context, String packageName) {  
	    if (packageName == null || packageName.length() <= 0) {
			return false;
		}
	      
	    try {  
	        context.getPackageManager().getApplicationInfo(packageName,  PackageManager.GET_UNINSTALLED_PACKAGES);
	    } catch (PackageManager.NameNotFoundException e) {  
	        return false;  
	    }  

	    return true;  
	}  
	
	public static boolean checkFacebookExist(Context context) {  
	    return checkApkExist(context, facebookPkgName);  
	}  
	
	/**
	 * Looks the name up as a string resource in the app's own package; an unknown name yields id
	 * 0, and getText then throws Resources.NotFoundException.
	 */
	private String getTextFromRes(Context context, String name) {
		int strResId = context.getResources().getIdentifier(name, "string", context.getPackageName()); 
		return (String) context.getText(strResId);
	}

}
