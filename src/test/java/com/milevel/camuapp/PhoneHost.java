package com.milevel.camuapp;

import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowLooper;
import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What a phone does for the app and Robolectric leaves out (the host's part only): a new process
 * for each start, the launcher, the activity stack (starting the activities the app asks for,
 * destroying the ones it finishes, resuming the one below) and the system's account service,
 * which binds the app's account authenticator declared in the manifest. Used by {@link AppStart}
 * and the tests; the app itself runs unchanged.
 */
public final class PhoneHost {

    /** Simulated time each turn of the main looper moves on (delayed posts fall due). */
    private static final Duration TURN = Duration.ofMillis(50);

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();

    /** Intents the app sent to other apps' screens (Google's account picker, the browser, ...), for the caller to answer. */
    public final List<Intent> outside = new ArrayList<>();

    public PhoneHost() {
        // The system service holds this permission when it calls an authenticator.
        shadowOf(app).grantPermissions("android.permission.ACCOUNT_MANAGER");
        for (String type : AccountService.authenticatorTypes()) {
            shadowOf(AccountManager.get(app)).addAuthenticator(type);
        }
    }

    /** Taps the app's launcher icon: starts the MAIN/LAUNCHER activity of the manifest. */
    public Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(intent, 0);
        if (launchers.isEmpty()) {
            throw new AssertionError("the manifest has no launcher activity");
        }
        intent.setClassName(app, launchers.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(intent);
        return top();
    }

    /** The activity on top of the stack (the screen shown). */
    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    /** Lets the app run (main looper, background answers, started and finished activities) until the condition holds. */
    public void runUntil(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 30_000;
        while (true) {
            turn();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what + "; screen: " + (top() == null ? "none" : top().getClass().getSimpleName() + " " + visibleTexts(top())));
            }
            sleep(15);
        }
    }

    /** Lets the app run until nothing has changed for a while: no activity started or finished, no main-looper work. */
    public Activity settle() {
        long deadline = System.currentTimeMillis() + 30_000;
        int quiet = 0;
        while (quiet < 60 && System.currentTimeMillis() < deadline) {
            quiet = turn() ? 0 : quiet + 1;
            sleep(25);
        }
        return top();
    }

    /** One turn: runs what is due on the main looper, then applies activity starts and finishes. Returns true if anything changed. */
    public boolean turn() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        boolean busy = !main.isIdle();
        main.idleFor(TURN);
        while (true) {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                break;
            }
            busy = true;
            start(next);
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            if (controller.get().isFinishing() || controller.get().isDestroyed()) {
                busy = true;
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                if (!controller.get().isDestroyed()) {
                    if (wasTop) {
                        controller.pause();
                    }
                    controller.stop().destroy();
                }
                if (wasTop && !stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().start().resume().visible();
                }
            }
        }
        main.idle();
        return busy;
    }

    /** Starts an activity of this app the way the system does; intents for other apps' screens stay recorded for the caller. */
    @SuppressWarnings("unchecked")
    private void start(Intent intent) {
        ResolveInfo resolved = app.getPackageManager().resolveActivity(intent, 0);
        String name = resolved != null ? resolved.activityInfo.name
                : intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null || !name.startsWith(app.getPackageName() + ".")) {
            outside.add(intent);
            return;
        }
        Class<? extends Activity> type;
        try {
            type = (Class<? extends Activity>) Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError("no activity class " + name, e);
        }
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).stop();
        }
        stack.add(controller);
    }

    /** The texts of the shown, visible text views of an activity's window, top to bottom as laid out. */
    public static List<String> visibleTexts(Activity activity) {
        return visibleTexts(activity.getWindow().getDecorView());
    }

    /** The texts (and field errors) of the visible text views under a view. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
            CharSequence error = ((TextView) view).getError();
            if (error != null) {
                texts.add(error.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * A phone runs each start of the app in a new process, so what the app's classes keep in
     * static fields from the Application of that process (MainActivity.app, LoginUtil, ...)
     * belongs to that start. Robolectric keeps its class loader from one test to the next; this
     * runner gives each test a class loader of its own, as a new process would.
     */
    public static class ProcessPerTest extends RobolectricTestRunner {
        public ProcessPerTest(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        private String vmName;

        /**
         * The phone's VM calls itself Dalvik; libraries that ask (Retrofit, OkHttp) then deliver
         * their answers on the main thread, as on a phone.
         */
        @Override
        protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
            vmName = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            super.beforeTest(sandbox, method, bootstrappedMethod);
        }

        @Override
        protected void finallyAfterTest(FrameworkMethod method) {
            try {
                super.finallyAfterTest(method);
            } finally {
                System.setProperty("java.vm.name", vmName);
            }
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquireClass("process.of." + method.getDeclaringClass().getName() + "." + method.getName())
                    .build();
        }
    }

    /**
     * The system's account service (AccountManagerService), which Robolectric's AccountManager
     * does not run: getAuthTokenByFeatures binds the authenticator service the manifest declares
     * for the account type (read from its res/xml meta-data), asks it to add an account when there
     * is none (starting the screen it hands back over the calling activity and waiting for that
     * screen's answer), then asks it for the token.
     */
    @Implements(AccountManager.class)
    public static class AccountService extends ShadowAccountManager {

        @Implementation
        protected AccountManagerFuture<Bundle> getAuthTokenByFeatures(final String accountType, final String authTokenType,
                String[] features, final Activity activity, Bundle addAccountOptions, final Bundle getAuthTokenOptions,
                AccountManagerCallback<Bundle> callback, Handler handler) {
            final Answer answer = new Answer(callback, handler);
            final Account[] accounts = getAccountsByType(accountType);
            // The authenticator service is created and called on the app's main thread, as the system does.
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    if (accounts.length > 0) {
                        getToken(accounts[0], authTokenType, getAuthTokenOptions, answer);
                    } else if (activity == null) {
                        answer.fail(new AuthenticatorException("no account of type " + accountType));
                    } else {
                        bind(accountType).addAccount(new Response(answer) {
                            @Override
                            public void onResult(Bundle result) {
                                final Intent screen = result.getParcelable(AccountManager.KEY_INTENT);
                                String name = result.getString(AccountManager.KEY_ACCOUNT_NAME);
                                if (screen != null) {
                                    activity.startActivity(screen);
                                } else if (name != null) {
                                    try {
                                        getToken(new Account(name, accountType), authTokenType, getAuthTokenOptions, answer);
                                    } catch (Exception e) {
                                        answer.fail(e);
                                    }
                                } else {
                                    answer.set(result);
                                }
                            }
                        }, accountType, authTokenType, features, addAccountOptions == null ? new Bundle() : addAccountOptions);
                    }
                } catch (Exception e) {
                    answer.fail(e);
                }
            });
            return answer;
        }

        private static void getToken(Account account, String authTokenType, Bundle options, final Answer answer) throws Exception {
            bind(account.type).getAuthToken(new Response(answer) {
                @Override
                public void onResult(Bundle result) {
                    answer.set(result);
                }
            }, account, authTokenType, options == null ? new Bundle() : options);
        }

        /** Binds the app's authenticator service for this account type, as the system does. */
        private static IAccountAuthenticator bind(String accountType) throws Exception {
            Application app = RuntimeEnvironment.getApplication();
            for (ServiceInfo service : authenticatorServices()) {
                if (accountType.equals(accountTypeOf(service))) {
                    Intent intent = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setClassName(app, service.name);
                    Service instance = Robolectric.buildService(Class.forName(service.name).asSubclass(Service.class), intent).create().get();
                    return IAccountAuthenticator.Stub.asInterface(instance.onBind(intent));
                }
            }
            throw new AuthenticatorException("no authenticator for " + accountType);
        }

        static List<String> authenticatorTypes() {
            List<String> types = new ArrayList<>();
            for (ServiceInfo service : authenticatorServices()) {
                String type = accountTypeOf(service);
                if (type != null) {
                    types.add(type);
                }
            }
            return types;
        }

        private static List<ServiceInfo> authenticatorServices() {
            Application app = RuntimeEnvironment.getApplication();
            Intent intent = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.getPackageName());
            List<ServiceInfo> services = new ArrayList<>();
            for (ResolveInfo info : app.getPackageManager().queryIntentServices(intent, PackageManager.GET_META_DATA)) {
                services.add(info.serviceInfo);
            }
            return services;
        }

        /** The accountType of the authenticator xml named by the service's meta-data. */
        private static String accountTypeOf(ServiceInfo service) {
            if (service.metaData == null || service.metaData.getInt(AccountManager.AUTHENTICATOR_META_DATA_NAME) == 0) {
                return null;
            }
            Application app = RuntimeEnvironment.getApplication();
            try (XmlResourceParser parser = app.getResources().getXml(service.metaData.getInt(AccountManager.AUTHENTICATOR_META_DATA_NAME))) {
                for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                    if (event == XmlPullParser.START_TAG && "account-authenticator".equals(parser.getName())) {
                        return parser.getAttributeValue("http://schemas.android.com/apk/res/android", "accountType");
                    }
                }
            } catch (Exception e) {
                throw new AssertionError("unreadable authenticator xml of " + service.name, e);
            }
            return null;
        }
    }

    /** The authenticator's answers, as the system's session receives them. */
    private abstract static class Response extends IAccountAuthenticatorResponse.Stub {
        private final Answer answer;

        Response(Answer answer) {
            this.answer = answer;
        }

        @Override
        public void onRequestContinued() {
        }

        @Override
        public void onError(int code, String message) {
            answer.fail(code == AccountManager.ERROR_CODE_CANCELED ? new OperationCanceledException(message) : new AuthenticatorException(message));
        }
    }

    /** The future the app waits on (off the main thread) for the account service's answer. */
    private static final class Answer implements AccountManagerFuture<Bundle> {
        private final CountDownLatch done = new CountDownLatch(1);
        private final AccountManagerCallback<Bundle> callback;
        private final Handler handler;
        private volatile Bundle result;
        private volatile Exception error;
        private volatile boolean cancelled;

        Answer(AccountManagerCallback<Bundle> callback, Handler handler) {
            this.callback = callback;
            this.handler = handler;
        }

        void set(Bundle bundle) {
            finish(bundle, null);
        }

        void fail(Exception e) {
            finish(null, e);
        }

        private synchronized void finish(Bundle bundle, Exception e) {
            if (done.getCount() == 0) {
                return;
            }
            result = bundle;
            error = e;
            done.countDown();
            if (callback != null) {
                (handler != null ? handler : new Handler(Looper.getMainLooper())).post(() -> callback.run(this));
            }
        }

        @Override
        public boolean cancel(boolean mayInterruptIfRunning) {
            cancelled = true;
            fail(new OperationCanceledException());
            return true;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public boolean isDone() {
            return done.getCount() == 0;
        }

        @Override
        public Bundle getResult() throws OperationCanceledException, java.io.IOException, AuthenticatorException {
            try {
                done.await();
            } catch (InterruptedException e) {
                throw new OperationCanceledException(e);
            }
            return answer();
        }

        @Override
        public Bundle getResult(long timeout, TimeUnit unit) throws OperationCanceledException, java.io.IOException, AuthenticatorException {
            try {
                if (!done.await(timeout, unit)) {
                    throw new OperationCanceledException("timed out");
                }
            } catch (InterruptedException e) {
                throw new OperationCanceledException(e);
            }
            return answer();
        }

        private Bundle answer() throws OperationCanceledException, java.io.IOException, AuthenticatorException {
            if (error instanceof OperationCanceledException) {
                throw (OperationCanceledException) error;
            }
            if (error instanceof java.io.IOException) {
                throw (java.io.IOException) error;
            }
            if (error instanceof AuthenticatorException) {
                throw (AuthenticatorException) error;
            }
            if (error != null) {
                throw new AuthenticatorException(error);
            }
            return result;
        }
    }
}
