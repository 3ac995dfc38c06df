// Stands in for Firebase Dynamic Links' link builder (see FirebaseDynamicLinks): it builds the long link from its
// parameters, with the query keys of a dynamic link, and has it shortened.
package com.google.firebase.dynamiclinks;

import android.net.Uri;

import com.google.android.gms.tasks.Task;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds only part of the real API: the builders have a few setters, and buildShortDynamicLink
 * calls no server, so its task is already complete when returned.
 */
public final class DynamicLink {

    private DynamicLink() {
    }

    public static final class Builder {
        private final FirebaseDynamicLinks mLinks;
        private final Map<String, String> mParameters = new LinkedHashMap<>();
        private String mDomain;
        private Uri mLink;

        Builder(FirebaseDynamicLinks links) {
            mLinks = links;
        }

        public Builder setLink(Uri link) {
            mLink = link;
            return this;
        }

        public Builder setDynamicLinkDomain(String domain) {
            mDomain = domain;
            return this;
        }

        public Builder setAndroidParameters(AndroidParameters parameters) {
            mParameters.putAll(parameters.mParameters);
            return this;
        }

        public Builder setIosParameters(IosParameters parameters) {
            mParameters.putAll(parameters.mParameters);
            return this;
        }

        public Builder setSocialMetaTagParameters(SocialMetaTagParameters parameters) {
            mParameters.putAll(parameters.mParameters);
            return this;
        }

        public Task<ShortDynamicLink> buildShortDynamicLink() {
            Uri.Builder longLink = new Uri.Builder().scheme("https").authority(mDomain).path("/")
                    .appendQueryParameter("link", mLink.toString());
            for (Map.Entry<String, String> parameter : mParameters.entrySet()) {
                longLink.appendQueryParameter(parameter.getKey(), parameter.getValue());
            }
            return mLinks.shorten(mDomain, longLink.build(), mLink);
        }
    }

    public static final class AndroidParameters {
        final Map<String, String> mParameters;

        AndroidParameters(Map<String, String> parameters) {
            mParameters = parameters;
        }

        public static final class Builder {
            private final Map<String, String> mParameters = new LinkedHashMap<>();

            public Builder(String packageName) {
                mParameters.put("apn", packageName);
            }

            public Builder setFallbackUrl(Uri fallbackUrl) {
                mParameters.put("afl", fallbackUrl.toString());
                return this;
            }

            public AndroidParameters build() {
                return new AndroidParameters(mParameters);
            }
        }
    }

    public static final class IosParameters {
        final Map<String, String> mParameters;

        IosParameters(Map<String, String> parameters) {
            mParameters = parameters;
        }

        public static final class Builder {
            private final Map<String, String> mParameters = new LinkedHashMap<>();

            public Builder(String bundleId) {
                mParameters.put("ibi", bundleId);
            }

            public Builder setAppStoreId(String appStoreId) {
                mParameters.put("isi", appStoreId);
                return this;
            }

            public Builder setFallbackUrl(Uri fallbackUrl) {
                mParameters.put("ifl", fallbackUrl.toString());
                return this;
            }

            public IosParameters build() {
                return new IosParameters(mParameters);
            }
        }
    }

    public static final class SocialMetaTagParameters {
        final Map<String, String> mParameters;

        SocialMetaTagParameters(Map<String, String> parameters) {
            mParameters = parameters;
        }

        public static final class Builder {
            private final Map<String, String> mParameters = new LinkedHashMap<>();

            public Builder setTitle(String title) {
                mParameters.put("st", title);
                return this;
            }

            public Builder setDescription(String description) {
                mParameters.put("sd", description);
                return this;
            }

            public Builder setImageUrl(Uri imageUrl) {
                mParameters.put("si", imageUrl.toString());
                return this;
            }

            public SocialMetaTagParameters build() {
                return new SocialMetaTagParameters(mParameters);
            }
        }
    }
}
