/*
 * Tracks one current fragment and its tag over the FragmentManager passed in, and adds, shows,
 * hides, removes, replaces or re-attaches fragments in the content_fragment container.
 * showFragment adds a new fragment and records it as current, removing the previous current
 * fragment first unless the tag is "orderDetails". Asking again for the current tag only re-shows
 * it. Removing a fragment clears that record, so the next showFragment adds afresh.
 */
package com.lenovo.hybridworkspace.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lenovo.hybridworkspace.R;
import com.lenovo.hybridworkspace.utils.AppLogger;

//管理Fragment通用类

public class FragmentsManager extends FragmentActivity {
    private final static String TAG = "FragmentsManager";
    private Fragment currentFragment;
    /**
     * Empty means no current fragment, and every reset sets it back to "" rather than null because
     * it is compared with equals.
     */
    private String currentTag = "";
    public FragmentManager mFragmentManager;

    public FragmentsManager(FragmentManager fragmentManager) {
        mFragmentManager = fragmentManager;
    }

    public void showFragment(Fragment fragment, String tag) {
        AppLogger.d(TAG, "currentTag: " + currentTag + ", showFragment: " + tag);
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();

        // Calling showFragment(a, "aboutUs") twice adds the fragment on the first call and only
        // re-shows it on the second.
        if (!currentTag.equals(tag)) {
            // A fragment that is already added is not added again, but it still becomes the
            // current one below.
            if (!fragment.isAdded()) {
                // 非订单详情页时，添加前先移除当前Fragment
                if (!tag.equals("orderDetails")) {
                    if (currentFragment != null) {
                        removeFragment(currentFragment.getTag());
                    }
                }
                int count = mFragmentManager.getFragments().size();
                AppLogger.d(TAG, "showFragment: getFragments().size() " + count);
                fragmentTransaction.add(R.id.content_fragment, fragment, tag)
                        .show(fragment)
                        .commit();
            }
            currentFragment = fragment;
            currentTag = tag;
        } else {
            fragmentTransaction.show(currentFragment).commit();
        }
    }

    public void hideFragment(String tag) {
        AppLogger.d(TAG, "hideFragment: " + tag);
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        Fragment fragment = mFragmentManager.findFragmentByTag(tag);
        // Hiding leaves currentFragment and currentTag unchanged, so showing the same tag later
        // only re-shows it.
        if (fragment != null && !fragment.isHidden()) {
            fragmentTransaction.hide(fragment).commit();
        }
    }

    public void removeAllFragment() {
        // Only these fixed tags are removed, and a fragment under any other tag stays.
        removeFragment("privacyState");
        removeFragment("softAgree");
        removeFragment("openSource");
        removeFragment("notification");
        removeFragment("aboutUs");
        removeFragment("orderList");
        removeFragment("orderDetails");
        removeFragment("hmOrderList");
        removeFragment("licence");
        currentFragment = null;
        currentTag = "";
    }

    public void removeFragment(String tag) {
        AppLogger.d(TAG, "removeFragment: " + tag);
        FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        Fragment fragment = mFragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            fragmentTransaction.remove(fragment)
                    .commitAllowingStateLoss();
            // The current record is cleared whenever any found fragment is removed, even one that
            // is not current.
            currentFragment = null;
            currentTag = "";
        }
    }

    public void replaceFragment(Fragment fragment, String tag) {
        AppLogger.d(TAG, "replaceFragment: " + tag);
        // This does not update currentFragment or currentTag, and because it is added to the back
        // stack, popping the stack restores the previous content.
        mFragmentManager.beginTransaction()
                .replace(R.id.content_fragment, fragment, tag)
                .addToBackStack(null)
                .commit();
    }

    /**
     * Detaching and attaching in one transaction rebuilds the fragment's view and runs
     * onCreateView and onViewCreated again on the same instance and arguments.
     */
    public void refreshFragment(Fragment fragment) {
        AppLogger.d(TAG, "replaceFragment: ");
        mFragmentManager.beginTransaction()
                .detach(fragment)
                .attach(fragment)
                .commit();
    }
}
