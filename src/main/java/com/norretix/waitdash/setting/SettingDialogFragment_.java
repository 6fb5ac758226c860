/*
 * Subclass of SettingDialogFragment that fills in its preferences, app object, view fields and
 * click handler. onCreate swaps in this fragment's own notifier while init_ runs, so init_
 * registers this fragment as its listener. onCreateView keeps the inflated view, and onViewCreated
 * then notifies, which runs onViewChanged to look up every view field by id and hook btnChange to
 * onClickChange. onDestroyView drops those references again, and builder() creates instances that
 * carry arguments.
 */
package com.norretix.waitdash.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.norretix.waitdash.DefaultApp_;
import com.norretix.waitdash.DefaultPrefs_;
import com.norretix.waitdash.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SettingDialogFragment_
    extends SettingDialogFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private final Map<Class<?> , Object> beans_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier returns the notifier in force before. init_ registers with whichever
        // notifier is current, so it must run between the two swaps. Restoring the previous one
        // afterwards leaves any outer notifier as it was.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Before onCreateView or after onDestroyView there is no view, so every lookup gives null
        // and onViewChanged leaves the fields null.
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fields would otherwise keep the destroyed views alive; the next onViewCreated fills
        // them again through onViewChanged.
        contentView_ = null;
        exitBtn = null;
        license = null;
        btnSubmit = null;
        btnChange = null;
        checkSubdid = null;
        edtipaddress = null;
        edtport = null;
    }

    private void init_(Bundle savedInstanceState) {
        defaultPrefs = new DefaultPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        defaultApp = DefaultApp_.getInstance();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs only after super.onViewCreated, so the base class's own work there sees the
        // fields as onViewChanged last left them (null on the first view).
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static SettingDialogFragment_ .FragmentBuilder_ builder() {
        return new SettingDialogFragment_ .FragmentBuilder_();
    }

    @Override
    @SuppressWarnings("unchecked")
    public<T> T getBean(Class<T> beanClass) {
        // Gives null for a class never put. Only one bean is kept per class, so a later putBean
        // replaces the earlier one.
        return ((T)beans_.get(beanClass));
    }

    @Override
    public<T> void putBean(Class<T> beanClass, T bean) {
        beans_.put(beanClass, bean);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        exitBtn = ((TextView) hasViews.internalFindViewById(R.id.exitBtn));
        license = ((TextView) hasViews.internalFindViewById(R.id.license));
        btnSubmit = ((AppCompatButton) hasViews.internalFindViewById(R.id.btnSubmit));
        btnChange = ((AppCompatButton) hasViews.internalFindViewById(R.id.btnChange));
        checkSubdid = ((CheckBox) hasViews.internalFindViewById(R.id.checkSubdid));
        edtipaddress = ((EditText) hasViews.internalFindViewById(R.id.edtipaddress));
        edtport = ((EditText) hasViews.internalFindViewById(R.id.edtport));
        // A layout without btnChange gets no click handler instead of failing. btnChange is the
        // only view given a handler here.
        if (btnChange!= null) {
            btnChange.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    SettingDialogFragment_.this.onClickChange(view);
                }

            }
            );
        }
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<SettingDialogFragment_ .FragmentBuilder_, SettingDialogFragment>
    {


        @Override
        public SettingDialogFragment build() {
            SettingDialogFragment_ fragment_ = new SettingDialogFragment_();
            // The arguments gathered by the builder go through setArguments, so the system can
            // restore them when it recreates the fragment.
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
