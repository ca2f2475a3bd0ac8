/*
 * Gson exclusion strategy that never skips whole classes and skips exactly those fields carrying
 * the JsonIgnore annotation.
 */
package cn.dorrarel.framework.annotation;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public class IgnoreExclusionStrategy implements ExclusionStrategy {


	@Override
	public boolean shouldSkipClass(Class<?> clazz) {
		return false;
	}

	@Override
	public boolean shouldSkipField(FieldAttributes field) {
		if (field.getAnnotation(JsonIgnore.class) != null) {
            return true;
        }
        return false;

    }
}
