/*
 * Maps layout resource ids and view tags to data-binding classes for three auth layouts.
 * getDataBinder first turns the resource id into a local constant through
 * INTERNAL_LAYOUT_ID_LOOKUP. It then checks that the root view's tag is the expected string and
 * only then creates the matching binding. getLayoutId does the reverse lookup from tag to resource
 * id, and convertBrIdToString gives names for binding variable ids.
 */
package net.brisavik.android.auth;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.brisavik.android.auth.databinding.JalanAuthActivityBindingImpl;
import net.brisavik.android.auth.databinding.JalanAuthFragmentLoginBindingImpl;
import net.brisavik.android.auth.databinding.JalanAuthFragmentWebViewBindingImpl;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local constants start at 1 because SparseIntArray.get returns 0 for an unknown id, and
   * getDataBinder treats 0 as no match.
   */
  private static final int LAYOUT_JALANAUTHACTIVITY = 1;

  private static final int LAYOUT_JALANAUTHFRAGMENTLOGIN = 2;

  private static final int LAYOUT_JALANAUTHFRAGMENTWEBVIEW = 3;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.jalan_auth_activity, LAYOUT_JALANAUTHACTIVITY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.jalan_auth_fragment_login, LAYOUT_JALANAUTHFRAGMENTLOGIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.jalan_auth_fragment_web_view, LAYOUT_JALANAUTHFRAGMENTWEBVIEW);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Unknown layout ids give 0 and fall through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // The tag must equal the expected string exactly, for example
      // "layout/jalan_auth_activity_0". A missing tag throws RuntimeException and any other tag
      // throws IllegalArgumentException.
      final Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_JALANAUTHACTIVITY: {
          if ("layout/jalan_auth_activity_0".equals(tag)) {
            return new JalanAuthActivityBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for jalan_auth_activity is invalid. Received: " + tag);
        }
        case  LAYOUT_JALANAUTHFRAGMENTLOGIN: {
          if ("layout/jalan_auth_fragment_login_0".equals(tag)) {
            return new JalanAuthFragmentLoginBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for jalan_auth_fragment_login is invalid. Received: " + tag);
        }
        case  LAYOUT_JALANAUTHFRAGMENTWEBVIEW: {
          if ("layout/jalan_auth_fragment_web_view_0".equals(tag)) {
            return new JalanAuthFragmentWebViewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for jalan_auth_fragment_web_view is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // For multi-root views it only checks the tag; every input that does not throw returns null.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // A null or unknown tag gives 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids other than 0 and 1 return null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  public static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(2);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "viewModel");
    }

    private InnerBrLookup() {
    }
  }

  public static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout/jalan_auth_activity_0", R.layout.jalan_auth_activity);
      sKeys.put("layout/jalan_auth_fragment_login_0", R.layout.jalan_auth_fragment_login);
      sKeys.put("layout/jalan_auth_fragment_web_view_0", R.layout.jalan_auth_fragment_web_view);
    }

    private InnerLayoutIdLookup() {
    }
  }
}
