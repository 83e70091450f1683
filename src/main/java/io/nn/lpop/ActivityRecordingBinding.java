package io.nn.lpop;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.stream.purple.player.R;

public final class ActivityRecordingBinding implements bd8 {
  @x44
  public final FrameLayout root;

  @x44
  public final FrameLayout fragmentContainer;

  public ActivityRecordingBinding(@x44 FrameLayout rootView,
      @x44 FrameLayout fragmentContainer) {
    this.root = rootView;
    this.fragmentContainer = fragmentContainer;
  }

  @Override
  @x44
  public FrameLayout getRoot() {
    return root;
  }

  @x44
  public static ActivityRecordingBinding inflate(@x44 LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @x44
  public static ActivityRecordingBinding inflate(@x44 LayoutInflater inflater,
      @s94 ViewGroup parent, boolean attachToParent) {
    // Inflate without attaching so the returned view is the layout root; attaching here would
    // return the parent instead. The parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_recording, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @x44
  public static ActivityRecordingBinding bind(@x44 View rootView) {
    // Look up the required child view; a missing one fails with its resource name.
    int id;
    missingId: {
      id = R.id.fragment_container;
      FrameLayout fragmentContainer = (FrameLayout) cd8.ᠠᠴᠯ(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      // The root view passed in must itself be a FrameLayout, or this cast throws.
      return new ActivityRecordingBinding((FrameLayout) rootView, fragmentContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
