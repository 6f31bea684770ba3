// Stand-in for DBFlow 3 (not served by any registry), written from this project's callers:
// only the column-name lookup interface the _Table classes implement.
package com.raizlabs.android.dbflow.runtime;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public abstract class BaseContentProvider {
    public interface PropertyConverter {
        IProperty fromName(String name);
    }
}
