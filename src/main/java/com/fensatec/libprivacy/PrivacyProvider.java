/*
 * Adds no behaviour of its own beyond passing the FNContext to BaseAnalysisProvider's constructor.
 */
package com.fensatec.libprivacy;

import com.fensatec.BaseAnalysisProvider;
import com.fensatec.FNContext;

public class PrivacyProvider extends BaseAnalysisProvider {

    private static final String TAG = "PrivacyProvider";

    public PrivacyProvider(FNContext context){
        super(context);
    }

}
