/*
 * Keeps one container of fragments in which one fragment is visible at a time, tracked by its tag
 * in currentFragmentTag, with fragments tagged by their class name. Opening a fragment hides the
 * visible one and shows or adds the requested one, linking them through
 * setOuterFragment/setInnerFragment so that the outer chain acts as a back stack. Popping, popping
 * to a class and removing all walk that chain rather than the FragmentManager back stack. The
 * visible tag is saved in onSaveInstanceState and read in onCreate to show that fragment and hide
 * the rest. A back press pops one level unless an interceptor consumes it, and popping a fragment
 * that has no outer fragment finishes the activity.
 */
package com.pridatra.app.activity;

import android.os.Bundle;
import android.support.annotation.AnimRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.pridatra.app.R;
import com.pridatra.app.fragment.FragmentBaseCompat;
import com.pridatra.app.fragment.ResultListener;
import com.pridatra.app.thirdparty.bugly.BuglyReporter;
import com.pridatra.app.ui.FragmentBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class FragmentActivityBase extends ActivityBaseCompat {
    /**
     * Bundle key under which the visible fragment's tag is saved and later restored.
     */
    private final String stateTagKey = "curr_fragment_tag";
    /**
     * Tag of the fragment now shown; null or empty means none has been opened. The open and pop
     * methods read it to find the fragment to hide, and each show path updates it.
     */
    private String currentFragmentTag;
    /**
     * Captured in the constructor and used by the open, show and pop methods, while onCreate,
     * popToFragment and removeFragment call getSupportFragmentManager() again.
     */
    private final FragmentManager fragmentManager;

    /**
     * Default animations: enter/exit are used by openFragment, popEnter/popExit by popFragment,
     * and all four are replaced by setFragmentAnimations.
     */
    @AnimRes private int enterAnim = R.anim.open_right_in;
    @AnimRes private int exitAnim = R.anim.close_left_out;
    @AnimRes private int popEnterAnim = R.anim.open_left_in;
    @AnimRes private int popExitAnim = R.anim.close_right_out;

    public FragmentActivityBase() {
        fragmentManager = getSupportFragmentManager();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only a recreated activity has a saved tag to restore; on a fresh start nothing is shown
        // until a subclass opens a fragment.
        if (savedInstanceState != null) {
            currentFragmentTag = savedInstanceState.getString(stateTagKey);
            if (!TextUtils.isEmpty(currentFragmentTag)) {
                List<Fragment> fs = getSupportFragmentManager().getFragments();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // TRANSIT_NONE so the restored fragment appears without a transition.
                ft.setTransition(FragmentTransaction.TRANSIT_NONE);
                if (fs != null && fs.size() > 0) {
                    for (Fragment f : fs) {
                        // The manager brings back every added fragment, and this pass leaves only
                        // the one with the saved tag visible; with restored tags A, B, C and "B"
                        // saved, A and C are hidden and B is shown.
                        if (f != null && !f.isDetached()) {
                            if (currentFragmentTag.equals(f.getTag())) {
                                ft.show(f);
                            } else {
                                ft.hide(f);
                            }
                        }
                    }
                }
                // commitAllowingStateLoss commits even after state has been saved, where commit()
                // would throw; every transaction in this class uses it.
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Id of the view that hosts every fragment this class adds.
     */
    @IdRes public abstract int getContainerId();

    @Override
    public void onNavigationClick(View view) {
        // The visible fragment handles the navigation click first; onBackClick returning true
        // consumes it, otherwise the superclass handles it, as it also does when no
        // FragmentBaseCompat is found.
        Fragment currentFragment = getSupportFragmentManager().findFragmentByTag(currentFragmentTag);
        if (currentFragment instanceof FragmentBaseCompat) {
            if (!((FragmentBaseCompat) currentFragment).onBackClick(view)) {
                super.onNavigationClick(view);
            }
        } else {
            super.onNavigationClick(view);
        }
    }

    /**
     * Uses the enterAnim/exitAnim fields as the animations.
     */
    public final void openFragment(@NonNull Class<? extends FragmentBaseCompat> claz, Map<String, Object> argumentMap) {
        openFragmentAnimated(enterAnim, exitAnim, claz, argumentMap);
    }

    /**
     * The animation parameters shadow the fields of the same name inside this method.
     */
    public final void openFragmentAnimated(@AnimRes int enterAnim, @AnimRes int exitAnim,
                                           @NonNull Class<? extends FragmentBaseCompat> claz, Map<String, Object> argumentMap) {
        // Asking for the class already visible does nothing, so its arguments are not updated
        // either.
        if (!claz.getName().equals(currentFragmentTag)) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setCustomAnimations(enterAnim, exitAnim);
            FragmentBaseCompat outerFragment = null;

            // 隐藏之前的fragment
            if (!TextUtils.isEmpty(currentFragmentTag)) {
                // The visible fragment is cast to FragmentBaseCompat, so anything shown under
                // currentFragmentTag must be of that type.
                outerFragment = (FragmentBaseCompat) fragmentManager.findFragmentByTag(currentFragmentTag);
                if (outerFragment != null && outerFragment.isAdded()) {
                    ft.hide(outerFragment);
                }
            }

            // 根据tag找出相应的fragment实例
            FragmentBaseCompat needToOpenFragment;
            needToOpenFragment = (FragmentBaseCompat) fragmentManager.findFragmentByTag(claz.getName());
            // An added instance is reused: the map is merged into its existing bundle, and it is
            // linked both ways with the previously visible fragment as its outer.
            if (needToOpenFragment != null && needToOpenFragment.isAdded()) {
                Bundle argument = needToOpenFragment.getArguments();
                putArguments(argument, argumentMap);
                needToOpenFragment.setLoadState(1);
                ft.show(needToOpenFragment);
                needToOpenFragment.setOuterFragment(outerFragment);
                if (outerFragment != null) {
                    outerFragment.setInnerFragment(needToOpenFragment);
                }
                currentFragmentTag = needToOpenFragment.getTag();
            }
            // Reached only when no fragment carries the class name as its tag.
            if (needToOpenFragment == null) {
                try {
                    // Uses the class's no-argument constructor; on failure the exception is
                    // printed and reported through BuglyReporter, and currentFragmentTag keeps its
                    // old value.
                    needToOpenFragment = claz.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                    BuglyReporter.report(e);
                }
                if (needToOpenFragment != null) {
                    Bundle argument = new Bundle();
                    putArguments(argument, argumentMap);
                    needToOpenFragment.setArguments(argument);
                    needToOpenFragment.setLoadState(1);
                    // Tagged with the class name, which is the key every later lookup by class
                    // uses.
                    ft.add(getContainerId(), needToOpenFragment, claz.getName());
                    needToOpenFragment.setOuterFragment(outerFragment);
                    currentFragmentTag = needToOpenFragment.getTag();
                }
            }

            // One commit applies the hide of the old fragment and the show or add of the new one
            // together, with the chosen animations.
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Same as openFragmentAnimated, and the fragment being opened also gets the one it covers as a
     * result listener.
     */
    public final void switchFragment(@AnimRes int enterAnim, @AnimRes int exitAnim,
                                     @NonNull Class<? extends FragmentBaseCompat> claz, Map<String, Object> argumentMap) {
        if (!claz.getName().equals(currentFragmentTag)) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setCustomAnimations(enterAnim, exitAnim);
            FragmentBaseCompat outerFragment = null;

            // 隐藏之前fragment
            if (!TextUtils.isEmpty(currentFragmentTag)) {
                outerFragment = (FragmentBaseCompat) fragmentManager.findFragmentByTag(currentFragmentTag);
                if (outerFragment != null && outerFragment.isAdded()) {
                    ft.hide(outerFragment);
                }
            }

            // 根据tag找出相应的fragment实例
            FragmentBaseCompat needToOpenFragment;
            needToOpenFragment = (FragmentBaseCompat) fragmentManager.findFragmentByTag(claz.getName());
            if (needToOpenFragment != null && needToOpenFragment.isAdded()) {
                Bundle argument = needToOpenFragment.getArguments();
                putArguments(argument, argumentMap);
                needToOpenFragment.setLoadState(1);
                // outerFragment is cast to ResultListener, so the covered fragment must implement
                // it; when nothing was visible the null passes through the cast as a null
                // listener.
                needToOpenFragment.setResultListener((ResultListener) outerFragment);
                ft.show(needToOpenFragment);
                needToOpenFragment.setOuterFragment(outerFragment);
                if (outerFragment != null) {
                    outerFragment.setInnerFragment(needToOpenFragment);
                }
                currentFragmentTag = needToOpenFragment.getTag();
            }
            if (needToOpenFragment == null) {
                try {
                    needToOpenFragment = claz.newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                    BuglyReporter.report(e);
                }
                if (needToOpenFragment != null) {
                    Bundle argument = new Bundle();
                    putArguments(argument, argumentMap);
                    needToOpenFragment.setArguments(argument);
                    needToOpenFragment.setResultListener((ResultListener) outerFragment);
                    needToOpenFragment.setLoadState(1);
                    ft.add(getContainerId(), needToOpenFragment, claz.getName());
                    needToOpenFragment.setOuterFragment(outerFragment);
                    currentFragmentTag = needToOpenFragment.getTag();
                }
            }

            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Passes a null map, which for a reused instance clears its stored arguments (see
     * putArguments).
     */
    public final void openFragmentDefault(@NonNull Class<? extends FragmentBaseCompat> claz) {
        openFragment(claz, null);
    }

    /**
     * The search starts at the current fragment's outer link, so the current fragment itself never
     * matches the goal.
     */
    public final void popToFragment(@NonNull Class<? extends FragmentBaseCompat> goal) {
        if (!TextUtils.isEmpty(currentFragmentTag)) {
            FragmentBaseCompat fragment = (FragmentBaseCompat) getSupportFragmentManager().findFragmentByTag(currentFragmentTag);
            if (fragment != null) {
                // The visited set ends the walk if the outer links loop back on themselves.
                Set<FragmentBaseCompat> visited = new HashSet<>();
                visited.add(fragment);
                while (true) {
                    FragmentBaseCompat outerFragment = fragment.getOuterFragment();
                    if (outerFragment != null && visited.add(outerFragment)) {
                        if (goal.getName().equals(outerFragment.getTag())) {
                            FragmentManager fmi = getSupportFragmentManager();
                            FragmentTransaction ft = fmi.beginTransaction();
                            // Every fragment in the manager is hidden, not only those on the
                            // chain, and then the goal is shown without custom animations;
                            // fragments passed over stay added and keep their links. With C
                            // visible, C.outer = B and B.outer = A, popToFragment(A) passes B,
                            // matches A, hides A, B and C, shows A and makes A current.
                            List<Fragment> fs = fmi.getFragments();

                            if (fs != null && fs.size() > 0) {
                                for (Fragment f : fs) {
                                    ft.hide(f);
                                }
                            }

                            ft.show(outerFragment);
                            ft.commitAllowingStateLoss();

                            currentFragmentTag = outerFragment.getTag();
                            break;
                        } else {
                            fragment = outerFragment;
                        }
                    } else {
                        // Reached when the chain ends or repeats without finding the goal; nothing
                        // changes.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Only rewires outer/inner links and the current tag; no transaction is committed, so no
     * fragment is hidden, shown or removed from the manager here.
     */
    public final void removeFragment(@NonNull Class<? extends FragmentBaseCompat> target) {
        // 如果当前fragment栈不为空
        if (!TextUtils.isEmpty(currentFragmentTag)) {
            FragmentBaseCompat fragment = (FragmentBaseCompat) getSupportFragmentManager().findFragmentByTag(currentFragmentTag);
            if (fragment != null) {
                // The target is not the visible fragment, so it is searched for along the outer
                // chain.
                if (!target.getName().equals(currentFragmentTag)) {
                    while (true) {
                        FragmentBaseCompat outerFragment = fragment.getOuterFragment();
                        if (outerFragment != null) {
                            if (target.getName().equals(outerFragment.getTag())) {
                                // Splices the target out by linking its outer and inner fragments
                                // to each other. With chain A <- B <- C, C visible and B's inner
                                // link set to C, removing B leaves C.outer = A and A.inner = C, so
                                // a later pop from C shows A.
                                FragmentBaseCompat o = outerFragment.getOuterFragment();
                                FragmentBaseCompat i = outerFragment.getInnerFragment();

                                if (o != null) {
                                    o.setInnerFragment(i);
                                }
                                if (i != null) {
                                    i.setOuterFragment(o);
                                }

                                break;
                            } else {
                                fragment = outerFragment;
                            }
                        } else {
                            break;
                        }
                    }
                } else {
                    // The target is the visible fragment: the current tag moves to its outer, or
                    // to null when it has none, and the outer's inner becomes the removed
                    // fragment's inner; the removed fragment stays on screen until another
                    // transaction hides it.
                    FragmentBaseCompat outerFragment = fragment.getOuterFragment();
                    FragmentBaseCompat i = fragment.getInnerFragment();
                    if (outerFragment == null) {
                        currentFragmentTag = null;
                    } else {
                        currentFragmentTag = outerFragment.getTag();
                        outerFragment.setInnerFragment(i);
                    }
                }
            }
        }
    }

    /**
     * Copies map entries into the bundle by value type. A later put replaces an earlier one for
     * the same key, and Integer, Long, Float, Double, Boolean and String are all Serializable, so
     * those values end up stored through putSerializable; an ArrayList, also Serializable, ends up
     * stored through putParcelableArrayList. Null values and values of other types are skipped.
     */
    private void putArguments(Bundle bundle, Map<String, Object> map) {
        if (bundle != null) {
            // A null or empty map clears the bundle, which erases the stored arguments of a reused
            // fragment; for a new fragment the bundle is already empty.
            if (map != null && map.size() > 0) {
                for (String key : map.keySet()) {
                    if (key != null && !TextUtils.isEmpty(key)) {
                        Object o = map.get(key);
                        if (o instanceof Integer)
                            bundle.putInt(key, (Integer) o);
                        if (o instanceof Long)
                            bundle.putLong(key, (Long) o);
                        if (o instanceof Float)
                            bundle.putFloat(key, (Float) o);
                        if (o instanceof Double)
                            bundle.putDouble(key, (Double) o);
                        if (o instanceof Boolean)
                            bundle.putBoolean(key, (Boolean) o);
                        if (o instanceof String)
                            bundle.putString(key, (String) o);
                        if (o instanceof Serializable)
                            bundle.putSerializable(key, (Serializable) o);
                        if (o instanceof ArrayList<?>)
                            bundle.putParcelableArrayList(key, (ArrayList) o);
                    }
                }
            } else {
                bundle.clear();
            }
        }
    }

    /**
     * Uses the popEnterAnim/popExitAnim fields.
     */
    public final void popFragment() {
        popFragmentWithAnim(popEnterAnim, popExitAnim);
    }

    public final void popFragmentWithAnim(@AnimRes int enterAnim, @AnimRes int exitAnim) {
        // 如果当前fragment栈不为空
        if (!TextUtils.isEmpty(currentFragmentTag)) {
            FragmentBaseCompat fragment = (FragmentBaseCompat) fragmentManager.findFragmentByTag(currentFragmentTag);
            // 如果当前当前fragment不为空
            if (fragment != null && !fragment.isDetached()) {
                FragmentBaseCompat outerFragment = fragment.getOuterFragment();
                // Only an outer fragment that is still attached and added can be shown; otherwise
                // the activity finishes, as when popping the first fragment opened, whose outer
                // link is null.
                if (outerFragment != null && !outerFragment.isDetached() && outerFragment.isAdded()) {
                    FragmentTransaction ft = fragmentManager.beginTransaction();
                    ft.setCustomAnimations(enterAnim, exitAnim);
                    ft.hide(fragment);
                    ft.show(outerFragment);
                    ft.commitAllowingStateLoss();

                    // The popped fragment stays added but hidden with its outer link cleared; if
                    // it is opened again, openFragment links it to whatever is visible then.
                    fragment.setOuterFragment(null);
                    currentFragmentTag = outerFragment.getTag();
                } else {
                    finish();
                }
            } else {
                finish();
            }
        }
    }

    public void setFragmentAnimations(@AnimRes int enterAnim, @AnimRes int exitAnim,
                                      @AnimRes int popEnterAnim, @AnimRes int popExitAnim) {
        // Only transactions started after this call use the new values.
        this.enterAnim = enterAnim;
        this.exitAnim = exitAnim;
        this.popEnterAnim = popEnterAnim;
        this.popExitAnim = popExitAnim;
    }

    /**
     * Works like openFragmentAnimated without arguments, load state or outer/inner links, so this
     * call does not put the shown fragment into the pop chain. A fragment found by tag is shown
     * whether or not it is added.
     */
    public void showFragment(@NonNull Class<? extends FragmentBaseCompat> claz,
                             @AnimRes int eElseP, @AnimRes int eiElseE) {
        if (!claz.getName().equals(currentFragmentTag)) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setCustomAnimations(eElseP, eiElseE);

            // 隐藏之前的fragment
            if (!TextUtils.isEmpty(currentFragmentTag)) {
                FragmentBaseCompat outerFragment = (FragmentBaseCompat) fragmentManager.findFragmentByTag(currentFragmentTag);
                if (outerFragment != null) {
                    ft.hide(outerFragment);
                }
            }

            // 根据tag找出相应的fragment实例
            FragmentBaseCompat needToOpenFragment = (FragmentBaseCompat) fragmentManager.findFragmentByTag(claz.getName());

            // 如果存在Fragment
            if (needToOpenFragment != null) {
                ft.show(needToOpenFragment);
                currentFragmentTag = claz.getName();
            } else { // 否则新建Fragment
                // Only InstantiationException and IllegalAccessException are caught; after either
                // one the commit still hides the old fragment and the tag stays unchanged.
                try {
                    FragmentBaseCompat f = claz.newInstance();
                    ft.add(getContainerId(), f, claz.getName());
                    currentFragmentTag = claz.getName();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            ft.commitAllowingStateLoss();
        }
    }

    /**
     * A supplied entity is shown, or added under the class name if it is not added yet; with no
     * entity it uses the tag lookup and the no-argument constructor, as showFragment does.
     */
    public void showBaseFragment(@NonNull Class<? extends FragmentBase> claz, FragmentBase entity,
                                 @AnimRes int eElseP, @AnimRes int eiElseE) {
        if (!claz.getName().equals(currentFragmentTag)) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.setCustomAnimations(eElseP, eiElseE);

            // 隐藏之前的fragment
            if (!TextUtils.isEmpty(currentFragmentTag)) {
                // The visible fragment is cast to FragmentBaseCompat here too, even though the
                // fragment being shown is a FragmentBase.
                FragmentBaseCompat outerFragment = (FragmentBaseCompat) fragmentManager.findFragmentByTag(currentFragmentTag);
                if (outerFragment != null) {
                    ft.hide(outerFragment);
                }
            }

            // 根据tag找出相应的fragment实例
            FragmentBase needToOpenFragment = entity == null ? (FragmentBase) fragmentManager.findFragmentByTag(claz.getName())
                    : entity;

            // 如果存在Fragment
            if (needToOpenFragment != null) {
                if (needToOpenFragment.isAdded()) {
                    ft.show(needToOpenFragment);
                } else {
                    ft.add(getContainerId(), needToOpenFragment, claz.getName());
                }
                currentFragmentTag = claz.getName();
            } else { // 否则新建Fragment
                try {
                    FragmentBase f = claz.newInstance();
                    ft.add(getContainerId(), f, claz.getName());
                    currentFragmentTag = claz.getName();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }

            ft.commitAllowingStateLoss();
        }
    }

    /**
     * An animation resource of 0 means no animation for both enter and exit.
     */
    public void showFragmentNoAnim(@NonNull Class<? extends FragmentBaseCompat> claz) {
        showFragment(claz, 0, 0);
    }

    public void openBaseFragment(@NonNull Class<? extends FragmentBase> claz, FragmentBase entity) {
        // With a null entity this reduces to the lookup-or-create path, without animation.
        showBaseFragment(claz, entity, 0, 0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved when no fragment is open, so onCreate then skips restoring.
        if (!TextUtils.isEmpty(currentFragmentTag)) {
            outState.putString(stateTagKey, currentFragmentTag);
        }
    }

    @Override
    public void onBackPressed() {
        // backPressInterceptor comes from the superclass. When it is absent or interceptBackPress
        // returns false, the press pops one level and then calls onFragmentPopped and
        // onBackHandled in that order; when it returns true the press is consumed. popFragment may
        // already have called finish() before the two callbacks run.
        if (backPressInterceptor == null) {
            popFragment();
            onFragmentPopped();
            onBackHandled();
        } else if (!backPressInterceptor.interceptBackPress()) {
            popFragment();
            onFragmentPopped();
            onBackHandled();
        }
    }

    public void callSuperOnBackPressed() {
        // Skips the fragment pop logic and runs the superclass back handling directly.
        super.onBackPressed();
    }

}
