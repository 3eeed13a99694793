/*
 * View helpers: a fade in and a fade out over 300 ms with AlphaAnimation, and a check for a
 * required spinner that switches to the field's tab, focuses it and throws ERequiredException
 * naming the field.
 */
package br.com.fennofen.demander.infraestrutura.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TabHost;

import br.com.fennofen.demander.negocio.ui.MySpinner;
import br.com.fennofen.framework.exceptions.ERequiredException;

public class ViewUtils {

	private static final long DURACAO_ANIMACAO = 300;

	/** Makes the view visible with a fade in. */
	public static void exibirViewComAnimacao(View view) {
		// A visible view is skipped only when no animation is attached; with a fade out still
		// attached, the fade in runs again.
		if (view == null || (view.getVisibility() == View.VISIBLE && view.getAnimation() == null))
			return;
		Animation animacao = new AlphaAnimation(0f, 1f);
		animacao.setDuration(DURACAO_ANIMACAO);
		view.setVisibility(View.VISIBLE);
		view.startAnimation(animacao);
	}

	/** Hides the view (GONE) after a fade out. */
	public static void ocultarViewComAnimacao(final View view) {
		if (view == null || view.getVisibility() != View.VISIBLE)
			return;
		Animation animacao = new AlphaAnimation(1f, 0f);
		animacao.setDuration(DURACAO_ANIMACAO);
		animacao.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// If another animation was started on the view meanwhile, getAnimation no longer
				// returns this one and the view keeps its visibility.
				if (view.getAnimation() == animation)
					view.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		view.startAnimation(animacao);
	}

	/**
	 * A visible spinner with nothing selected (or a blank item) moves the screen to its tab, takes
	 * the focus and throws naming the field.
	 */
	public static void validarPreenchimentoSpinner(Spinner spinner, TabHost tabHost, int aba, String nomeCampo) throws ERequiredException {
		// Hidden spinners and MySpinner instances not marked required are never checked.
		if (spinner == null || spinner.getVisibility() != View.VISIBLE
				|| (spinner instanceof MySpinner && !((MySpinner) spinner).isRequired()))
			return;

		Object selecionado = spinner.getSelectedItem();
		boolean vazio = spinner.getSelectedItemPosition() == AdapterView.INVALID_POSITION
				|| selecionado == null
				|| selecionado.toString().trim().isEmpty();
		if (!vazio)
			return;

		if (tabHost != null)
			tabHost.setCurrentTab(aba);
		spinner.requestFocus();
		// The label loses ":" and "*", so "Cliente*:" becomes "Cliente".
		throw new ERequiredException(nomeCampo.replace(":", "").replace("*", "").trim());
	}
}
