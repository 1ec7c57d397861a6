/*
 * Fragment base that creates and keeps a presenter across the fragment lifecycle and routes the
 * view callbacks for loading to the progress dialog. onAttach reattaches an existing presenter or
 * creates one. onCreate always replaces it with a new one, and onViewCreated reattaches it to this
 * fragment. onDestroyView detaches it, which cancels its requests. Subclasses supply the presenter
 * through createPresenter.
 */
package com.dorterio.bnonline.mvp.other;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dorterio.bnonline.ui.BaseFragment;

public abstract class MvpFragment<P extends BasePresenter,T> extends BaseFragment<T> {

    protected P mvpPresenter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only a guard: in the normal order onCreate has already set the presenter before
        // onCreateView runs.
        if (mvpPresenter == null)mvpPresenter = createPresenter();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(mvpPresenter != null){
            // Reattaches a presenter kept from before; this also rebuilds apiStores and the
            // repository.
            mvpPresenter.attachView(this);
        }else {
            mvpPresenter = createPresenter();
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Unconditional, so the presenter set in onAttach is replaced and each onCreate starts
        // with a new presenter bound to this fragment.
        this.mvpPresenter = createPresenter();
        super.onCreate(savedInstanceState);


    }

    /**
     * Empty hook that subclasses may override to react to a login change.
     */
    public void notifyLoginStatusChange(){};

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
    }

    /**
     * Called from onAttach, onCreate, onCreateView and onViewCreated; it must return a presenter
     * for this fragment as its view.
     */
    protected abstract P createPresenter();

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // A pager rebuilds a page's view without onAttach: the presenter gets the view back here.
        if (mvpPresenter == null)mvpPresenter = createPresenter();
        else mvpPresenter.attachView(this);
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching nulls the presenter's view and cancels its requests; the presenter object is
        // kept for onViewCreated or onAttach to reattach.
        if(mvpPresenter != null){
            mvpPresenter.detachView();
        }
    }

    @Override
    public void showLoading() {
        showProgressDialog();
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    public void startAnimActivity(Class tClass){
        startActivity(new Intent(getActivity(),tClass));
    }

    public void startAnimActivityForResult(Intent intent, int requestCode){
        startActivityForResult(intent,requestCode);
    };
}
