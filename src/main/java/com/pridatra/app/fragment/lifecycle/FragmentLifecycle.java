/*
 * Declares callbacks named after the Android fragment lifecycle stages, from attach through
 * detach, for an implementer to receive; unlike the platform's onCreateView, this version returns
 * nothing, so it cannot supply the view.
 */
package com.pridatra.app.fragment.lifecycle;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

public interface FragmentLifecycle
{

    public void onAttach(Context context);

    public void onCreate(Bundle savedInstanceState);

    public void onActivityCreated(Bundle savedInstanceState);

    public void onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public void onStart();

    public void onResume();

    public void onPause();

    public void onStop();

    public void onDestroyView();

    public void onDestroy();

    public void onDetach();

}
