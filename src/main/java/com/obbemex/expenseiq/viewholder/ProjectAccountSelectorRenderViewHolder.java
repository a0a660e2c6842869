/*
 * Holds an account row for a selector list with two Roboto text views and a circular icon, all
 * bound by ButterKnife. Rendering goes through one shared ProjectAccountSelectorRenderer.
 */
package com.obbemex.expenseiq.viewholder;

import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.devspark.robototextview.widget.RobotoTextView;
import com.obbemex.coloriconpicker.view.CircleImageView;
import com.obbemex.expenseiq.Account;
import com.obbemex.expenseiq.R;
import com.obbemex.expenseiq.adapters.template.renderer.RenderViewHolder;
import com.obbemex.expenseiq.adapters.template.renderer.interfaces.IRenderer;
import com.obbemex.expenseiq.viewholder.renderer.ProjectAccountSelectorRenderer;

public class ProjectAccountSelectorRenderViewHolder extends RenderViewHolder<Account> {
  private static ProjectAccountSelectorRenderer sRenderModule = new ProjectAccountSelectorRenderer();
  @BindView(android.R.id.text1)
  public RobotoTextView text1;
  @BindView(android.R.id.text2)
  public RobotoTextView text2;
  @BindView(R.id.icon)
  public CircleImageView icon;

  public ProjectAccountSelectorRenderViewHolder(View view) {
    super(view);
    ButterKnife.bind(this, view);
  }

  @Override
  public IRenderer createRenderModule() {
    // Hands out the static renderer shared by every account selector row.
    return sRenderModule;
  }
}
