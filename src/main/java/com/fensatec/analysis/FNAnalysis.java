package com.fensatec.analysis;

import android.content.Context;

import com.fensatec.BaseAnalysisProvider;
import com.fensatec.FNContext;

import java.util.ArrayList;
import java.util.List;

/** The provider registry: factories added before FNContext init wait for it, later ones build at once. */
public class FNAnalysis {
    public interface Factory {
        BaseAnalysisProvider create(Context context);
    }

    private final List<Factory> pending = new ArrayList<>();
    private final List<BaseAnalysisProvider> providers = new ArrayList<>();

    public synchronized void addAnalysisFactory(Factory factory) {
        Context context = FNContext.getInstance().getApplicationContext();
        if (context == null) {
            pending.add(factory);
        } else {
            providers.add(factory.create(context));
        }
    }

    /** Called by FNContext.init: replaces the providers with those of the waiting factories. */
    public synchronized void build(Context context) {
        providers.clear();
        for (Factory f : pending) {
            providers.add(f.create(context));
        }
        pending.clear();
    }

    /** A copy, so a hook may add a factory while the providers are walked. */
    public synchronized List<BaseAnalysisProvider> getProviders() {
        return new ArrayList<>(providers);
    }
}
