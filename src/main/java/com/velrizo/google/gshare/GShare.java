/*
 * Routes text, link and image shares to the system share sheet, Facebook, Messenger or WhatsApp,
 * and reports each outcome to a GShareListener. init stores the host activity and creates the
 * CallbackManager, so it must run before any share call. The host must also forward its activity
 * results to onActivityResult, or Facebook SDK dialogs never call back. Each share method checks
 * the channel and payload, then confirms the target app is installed. It then either hands off to
 * ShareUtil and reports at once, or shows an SDK dialog whose callbacks report later.
 */
package com.velrizo.google.gshare;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.velrizo.google.gshare.listener.GShareListener;

import java.io.File;
import java.io.FileInputStream;
import java.lang.ref.SoftReference;
import java.util.List;

public class GShare {
    /**
     * Held softly so the activity can still be collected. If init never ran or the reference was
     * cleared, the package lookup in checkInstall throws inside its try, and the listener gets
     * GShareResultError.
     */
    private static SoftReference<Activity> m_context = null;
    /**
     * Every dialog in this class registers with this manager. Each init call replaces it, so only
     * the current manager's onActivityResult routes results for dialogs created after that call.
     */
    private static CallbackManager callbackManager;
    public static final int REQUEST_SHARE_CODE = 100010;
    public static final String TAG = "GHome.GShare";
    /**
     * Carries the decoded image from the decode step into the SharePhotoContent of the Facebook
     * and Messenger image paths. Each of those calls overwrites it before building its content.
     */
    private static SharePhoto photo;

    /**
     * Matched against installed package names and passed to ShareUtil to aim each share at one
     * app.
     */
    private static final String MESSENGER_PACKAGE = "com.facebook.orca";
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    private static final String WHATSAPP_PACKAGE = "com.whatsapp";

    /**
     * Returns true only when the channel's package is installed. Every false path has already
     * called the listener, so callers simply return without reporting a second time.
     */
    public static boolean checkInstall(final GShareChannel channel, final GShareListener shareListener) {
        try{

            // the system channel (and anything else) has no package to look for
            String pkg = channel == GShareChannel.GHShareChannelFacebook ? FACEBOOK_PACKAGE
                    : channel == GShareChannel.GHShareChannelMessenger ? MESSENGER_PACKAGE
                    : channel == GShareChannel.GHShareChannelWhatsApp ? WHATSAPP_PACKAGE : null;

            // A list of one entry or fewer is treated as the app being unable to see other
            // packages. It is reported as not installed, with a permission message.
            List<PackageInfo> packageInfos = m_context.get().getPackageManager().getInstalledPackages(0);
            if( packageInfos.size() <= 1){
                shareListener.onResult(channel, GShareResultCode.GShareResultChannelNotInstall, "Permission not open");
                return false;
            }

            // For the system channel pkg is null, and equals(null) never matches, so the loop
            // falls through to the "App not install" report.
            for (int i = 0; i < packageInfos.size(); i++) {
                if (packageInfos.get(i).packageName.equals(pkg)) {
                    return true;
                }
            }
        } catch (Exception e) {
            // Any failure during the lookup, such as a missing activity, ends here as
            // GShareResultError with the exception message.
            shareListener.onResult(channel, GShareResultCode.GShareResultError, e.getMessage());
            return false;
        }

        shareListener.onResult(channel, GShareResultCode.GShareResultChannelNotInstall, "App not install");
        return false;
    }

    /**
     * Accepts exactly four channels. Any other value, including null, fails the == comparisons and
     * is rejected as unknown.
     */
    public static boolean channelCheck(final GShareChannel channel) {
        return channel == GShareChannel.GHShareChannelSystem || channel == GShareChannel.GHShareChannelFacebook
                        || channel == GShareChannel.GHShareChannelMessenger
                        || channel == GShareChannel.GHShareChannelWhatsApp;
    }

    public static boolean stringCheck(String string) {
        // False for null or "", while a whitespace-only string such as " " passes.
        return string != null && !TextUtils.isEmpty(string);
    }

    /**
     * Only checks that the path names an existing regular file. A directory or a missing path
     * returns false, and whether the bytes decode as an image is left to the share paths.
     */
    public static boolean imageCheck(String imagePath) {
        Log.d(TAG, "imageCheck_imagePath:" + imagePath);

        boolean isImageFile = false;
        if (imagePath != null && !TextUtils.isEmpty(imagePath)) {
            try {
                // Exceptions from the file lookup are treated as "not a file" rather than
                // propagated.
                isImageFile = new File(imagePath).isFile();
            } catch (Exception e) {
                isImageFile = false;
            }
        }

        return isImageFile;
    }

    public static void init(Activity activity) {
        m_context = new SoftReference<Activity>(activity);
        callbackManager = CallbackManager.Factory.create();

        // Hands the activity from the fresh reference to ShareUtil so its share helpers have a
        // context.
        ShareUtil.getInstance(m_context.get());
    }

    public static void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        Log.d(TAG, "onActivityResult:requestCode:" + requestCode + "resultCode" + resultCode);
        // Requires init first, since callbackManager is only assigned there. Results for Facebook
        // and Messenger dialogs reach their registered callbacks through this call.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reports exactly once. Either checkInstall has already reported and the method returns early,
     * or the single onResult at the end runs with the chosen result.
     */
    public static void shareTextWithChannel(final GShareChannel channel, final String text, final GShareListener shareListener) {
        Log.d(TAG, "shareTextWithChannel:channel:" + channel);
        GShareResultCode result = GShareResultCode.GShareResultSuccess;
        String message = "SUCCESS";

        // The do/while(false) acts as a breakable block. Each break jumps to the final onResult
        // with whatever result and message were set before it.
        do {
            // 1、渠道检查
            if (!channelCheck(channel)) {
                result = GShareResultCode.GShareResultUnknowChannel;
                message = "未知渠道";
                break;
            }

            // 2、分享的文本检查
            if (!stringCheck(text)) {
                result = GShareResultCode.GShareResultTextNull;
                message = "分享文本为空";
                break;
            }

            if (channel == GShareChannel.GHShareChannelSystem) {
                // The system channel reports success as soon as ShareUtil is called, not when the
                // user finishes sharing.
                ShareUtil.shareText(null, null, text);
                break;
            } else if (channel == GShareChannel.GHShareChannelFacebook) {
                // Text alone is refused for Facebook, while Messenger and WhatsApp receive it
                // through ShareUtil.
                result = GShareResultCode.GShareResultIDisableShareType;
                message = "渠道不支持该分享";
                break;
            } else if (channel == GShareChannel.GHShareChannelMessenger) {
                if (!checkInstall(channel, shareListener)) return;

                ShareUtil.shareText(MESSENGER_PACKAGE, null, text);
                break;
            } else if (channel == GShareChannel.GHShareChannelWhatsApp) {
                if (!checkInstall(channel, shareListener)) return;

                ShareUtil.shareText(WHATSAPP_PACKAGE, null, text);
                break;
            }
        } while (false);

        shareListener.onResult(channel, result, message);
    }

    /**
     * Only the url is validated. text may be null or empty and is passed along as the quote or
     * share text, except in the two fallbacks that pass null instead.
     */
    public static void shareUrlWithChannel(final GShareChannel channel, final String text, final String url, final GShareListener shareListener) {
        Log.d(TAG, "shareUrlWithChannel:channel:" + channel);
        GShareResultCode result = GShareResultCode.GShareResultSuccess;
        String message = "SUCCESS";

        do {
            // 1、渠道检查
            if (!channelCheck(channel)) {
                result = GShareResultCode.GShareResultUnknowChannel;
                message = "未知渠道";
                break;
            }

            // 2、分享的链接检查
            if (!stringCheck(url)) {
                result = GShareResultCode.GShareResultURLNull;
                message = "分享链接为空";
                break;
            }

            if (channel == GShareChannel.GHShareChannelSystem) {
                ShareUtil.shareUrl(null, text, url);
                break;
            } else if (channel == GShareChannel.GHShareChannelFacebook) {
                if (!checkInstall(channel, shareListener)) return;

                // sdk方式分享
                final ShareDialog dialog = new ShareDialog(m_context.get());
                // Outcomes of this dialog arrive later through onActivityResult. That is why the
                // dialog branch below returns instead of reaching the final onResult.
                dialog.registerCallback(callbackManager, new FacebookCallback<com.facebook.share.Sharer.Result>() {
                    @Override
                    public void onSuccess(com.facebook.share.Sharer.Result result) {
                        GShareResultCode resultCode = GShareResultCode.GShareResultSuccess;
                        Log.d(TAG, "url_registerCallback:result:" + resultCode);
                        shareListener.onResult(channel, resultCode, "SUCCESS");
                    }

                    @Override
                    public void onCancel() {
                        GShareResultCode resultCode = GShareResultCode.GShareResultCancel;
                        Log.d(TAG, "url_registerCallback:result:" + resultCode);
                        shareListener.onResult(channel, resultCode, "CANCEL");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        // On a dialog error it falls back to ShareUtil with both text and url and
                        // reports success. If the app has since gone, checkInstall reports the
                        // failure instead, so the listener still hears only once.
                        if (checkInstall(channel, shareListener)) {
                            ShareUtil.shareUrl(FACEBOOK_PACKAGE, text, url);
                            shareListener.onResult(channel, GShareResultCode.GShareResultSuccess, "SUCCESS");
                        }
                    }
                });

                if (ShareDialog.canShow(ShareLinkContent.class)) {
                    Log.d(TAG, "url_share_facebook:ShareLinkContent");

                    // Brings the Facebook app forward before showing the dialog. A missing launch
                    // intent just skips this step.
                    Intent launchIntent = m_context.get().getPackageManager().getLaunchIntentForPackage(FACEBOOK_PACKAGE);
                    if (launchIntent != null) {
                        m_context.get().startActivity(launchIntent);
                    }

                    ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(url))
                            .setQuote(text)
                            .build();
                    // Shown on top of the link content; the quote carries the caller's text.
                    dialog.show(shareLinkContent);
                    return;

                } else {
                    Log.d(TAG, "url_share_facebook:system");
                    // Without dialog support the text is dropped and only the url goes to
                    // ShareUtil. Success is then reported by the final onResult.
                    ShareUtil.shareUrl(FACEBOOK_PACKAGE, null, url);
                    break
                            ;
                }

            } else if (channel == GShareChannel.GHShareChannelMessenger) {
                if (!checkInstall(channel, shareListener)) return;

                // Same pattern as Facebook but with a MessageDialog and no app launch first. Its
                // error fallback also reports success after handing text and url to ShareUtil.
                final MessageDialog dialog = new MessageDialog(m_context.get());
                dialog.registerCallback(callbackManager, new FacebookCallback<com.facebook.share.Sharer.Result>() {
                    @Override
                    public void onSuccess(com.facebook.share.Sharer.Result result) {
                        shareListener.onResult(channel, GShareResultCode.GShareResultSuccess, "SUCCESS");
                    }

                    @Override
                    public void onCancel() {
                        shareListener.onResult(channel, GShareResultCode.GShareResultCancel, "CANCEL");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        if (checkInstall(channel, shareListener)) {
                            ShareUtil.shareUrl(MESSENGER_PACKAGE, text, url);
                            shareListener.onResult(channel, GShareResultCode.GShareResultSuccess, "SUCCESS");
                        }
                    }
                });
                if (MessageDialog.canShow(ShareLinkContent.class)) {
                    Log.d(TAG, "share_url_facebook:ShareLinkContent");
                    ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
                            .setContentUrl(Uri.parse(url))
                            .setQuote(text)
                            .build();
                    dialog.show(shareLinkContent);
                    return;

                } else {
                    // Fallback passes null text, so only the link reaches Messenger.
                    ShareUtil.shareUrl(MESSENGER_PACKAGE, null, url);
                    break;

                }
            } else if (channel == GShareChannel.GHShareChannelWhatsApp) {
                if (!checkInstall(channel, shareListener)) return;

                // WhatsApp has no SDK dialog; ShareUtil receives both text and url, and success is
                // reported at once.
                ShareUtil.shareUrl(WHATSAPP_PACKAGE, text, url);
                break;
            }
        } while (false);

        shareListener.onResult(channel, result, message);
    }

    /**
     * Only the Facebook and Messenger branches decode the image themselves. The system and
     * WhatsApp branches pass the path straight to ShareUtil.
     */
    public static void shareImageWithChannel(final GShareChannel channel, final String imagePath, final GShareListener shareListener) {
        Log.d(TAG, "shareImageWithChannel:channel:" + channel);
        GShareResultCode result = GShareResultCode.GShareResultSuccess;
        String message = "SUCCESS";
        do {
            // 1、渠道检查
            if (!channelCheck(channel)) {
                result = GShareResultCode.GShareResultUnknowChannel;
                message = "未知渠道";
                break;
            }

            // 2、分享的图片
            if (!imageCheck(imagePath)) {
                result = GShareResultCode.GShareResultImageNull;
                message = "分享图片为空";
                break;
            }

            if (channel == GShareChannel.GHShareChannelSystem) {
                ShareUtil.shareImg(null, imagePath);
                break;
            } else if (channel == GShareChannel.GHShareChannelFacebook) {
                if (!checkInstall(channel, shareListener)) return;

                try{
                    // Reads the whole file into a Bitmap. Any exception here reports
                    // GShareResultError and returns, so the final onResult does not add a second
                    // result.
                    Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(imagePath));
                    photo = new SharePhoto.Builder().setBitmap(bitmap).build();
                }catch(Exception e){
                    shareListener.onResult(channel, GShareResultCode.GShareResultError, e.getMessage());
                    return;
                }

                final ShareDialog dialog = new ShareDialog(m_context.get());
                // The parameter is named result1 because each callback declares its own local
                // result.
                dialog.registerCallback(callbackManager, new FacebookCallback<com.facebook.share.Sharer.Result>() {
                    @Override
                    public void onSuccess(com.facebook.share.Sharer.Result result1) {
                        GShareResultCode result = GShareResultCode.GShareResultSuccess;

                        Log.d(TAG, "image_registerCallback:result:" + result);

                        shareListener.onResult(channel, result, "SUCCESS");
                    }

                    @Override
                    public void onCancel() {
                        GShareResultCode result = GShareResultCode.GShareResultCancel;
                        Log.d(TAG, "image_registerCallback:result:" + result);

                        shareListener.onResult(channel, result, "CANCEL");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        // The error is only logged; the listener learns of it only through the
                        // checkInstall report if the app is missing.
                        Log.d(TAG, "image_registerCallback:result:" + GShareResultCode.GShareResultError+"-"+error.getMessage());
                        
                        if (checkInstall(channel, shareListener)) {
                            // A fallback share by path is reported as success, even though the
                            // dialog failed.
                            ShareUtil.shareImg(FACEBOOK_PACKAGE, imagePath);
                            shareListener.onResult(channel, GShareResultCode.GShareResultSuccess, "SUCCESS");
                        }
                    }
                });
                // The dialog branch launches Facebook first, as the link path does, then returns
                // and leaves the outcome to the callbacks.
                if (ShareDialog.canShow(SharePhotoContent.class)) {
                    Log.d(TAG, "image_share_facebook:SharePhotoContent");

                    Intent launchIntent = m_context.get().getPackageManager().getLaunchIntentForPackage(FACEBOOK_PACKAGE);
                    if (launchIntent != null) {
                        m_context.get().startActivity(launchIntent);
                    }

                    SharePhotoContent content = new SharePhotoContent.Builder()
                            .addPhoto(photo)
                            .build();
                    dialog.show(content);
                    return;

                } else {
                    Log.d(TAG, "image_share_facebook:system");

                    // Without photo-dialog support the image goes to ShareUtil by path, and the
                    // final onResult reports success.
                    ShareUtil.shareImg(FACEBOOK_PACKAGE, imagePath);
                    break;
                }
            } else if (channel == GShareChannel.GHShareChannelMessenger) {
                if (!checkInstall(channel, shareListener)) return;

                try {
                    Bitmap bitmap = BitmapFactory.decodeStream(new FileInputStream(imagePath));
                    photo = new SharePhoto.Builder().setBitmap(bitmap).build();
                } catch (Exception e) {
                    shareListener.onResult(channel, GShareResultCode.GShareResultError, e.getMessage());
                    return;
                }


                // Mirrors the Facebook image path with a MessageDialog, without launching the app
                // first.
                final MessageDialog dialog = new MessageDialog(m_context.get());
                dialog.registerCallback(callbackManager, new FacebookCallback<com.facebook.share.Sharer.Result>() {
                    @Override
                    public void onSuccess(com.facebook.share.Sharer.Result result1) {
                        shareListener.onResult(channel, GShareResultCode.GShareResultSuccess, "SUCCESS");
                    }

                    @Override
                    public void onCancel() {
                        shareListener.onResult(channel, GShareResultCode.GShareResultCancel, "CANCEL");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.d(TAG, "image_registerCallback:result:" + GShareResultCode.GShareResultError+"-"+error.getMessage());
                        
                        if (checkInstall(channel, shareListener)) {
                            ShareUtil.shareImg(MESSENGER_PACKAGE, imagePath);
                            shareListener.onResult(channel, GShareResultCode.GShareResultSuccess, "SUCCESS");
                        }
                    }
                });
                // When the dialog can show photos it returns here, and the outcome comes through
                // the callbacks above.
                if (MessageDialog.canShow(SharePhotoContent.class)) {
                    SharePhotoContent content = new SharePhotoContent.Builder()
                            .addPhoto(photo)
                            .build();
                    dialog.show(content);
                    return;

                } else {
                    // Fallback shares by path, as in the Facebook branch.
                    ShareUtil.shareImg(MESSENGER_PACKAGE, imagePath);
                    break;
                }
            } else if (channel == GShareChannel.GHShareChannelWhatsApp) {
                if (!checkInstall(channel, shareListener)) return;

                // No decoding here; WhatsApp receives the path through ShareUtil, and success is
                // reported right away.
                ShareUtil.shareImg(WHATSAPP_PACKAGE, imagePath);
                break;
            }
        } while (false);

        // Reached only by a break: either a validation failure or an immediate handoff to
        // ShareUtil.
        shareListener.onResult(channel, result, message);
    }
}
