/*
 * Dagger component that fills the @Inject fields of base screens and fragments from ApiModule.
 */
package com.evnotro.yqzyapp.di;

import com.evnotro.yqzyapp.BaseImplActivity;
import com.evnotro.yqzyapp.fragment.BaseImplFragment;

import javax.inject.Singleton;

import dagger.Component;

/**
 * Singleton scope, so one component shares a single ApiService.
 */
@Singleton
@Component(modules = ApiModule.class)
public interface ActivityComponent {
    void inject(BaseImplActivity activity);

    void inject(BaseImplFragment fragment);
}
