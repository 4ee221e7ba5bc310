/*
 * Dagger factory for SystemSettingsMapper with no dependencies. create hands out one shared
 * factory kept in a nested holder class, while get and newInstance build a new mapper on every
 * call.
 */
package velrato.android.common.domain.api.systemsettings.mapper;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class SystemSettingsMapper_Factory implements Factory<SystemSettingsMapper> {
  @Override
  public SystemSettingsMapper get() {
    return newInstance();
  }

  public static SystemSettingsMapper_Factory create() {
    return InstanceHolder.getInstance();
  }

  public static SystemSettingsMapper newInstance() {
    return new SystemSettingsMapper();
  }

  /**
   * The JVM initializes this nested class only when getInstance is first reached, so the shared
   * factory is built lazily and once, with no explicit locking.
   */
  public static final class InstanceHolder {
    private static final SystemSettingsMapper_Factory INSTANCE = new SystemSettingsMapper_Factory();

    private InstanceHolder() {
    }

    public static SystemSettingsMapper_Factory getInstance() {
      return INSTANCE;
    }
  }
}
