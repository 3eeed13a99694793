/*
 * Item touch callback over a list of scenarios that is held by reference and indexed by adapter
 * position. It disables drag in its constructor and in onMove. getSwipeDirs decides for each row,
 * at each touch, whether a swipe may start. onChildDraw paints the uncovered strip before the row
 * is drawn over it.
 */
package br.com.fennofen.demander.negocio.politicas_desconto_acrescimo.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;
import br.com.fennofen.demander.negocio.politicas_desconto_acrescimo.controller.CenarioPoliticaDePreco;

import java.util.List;

/**
 * Swipe left or right over a policy row to remove it; the subclass decides what removal means.
 * Summary and add-button rows cannot be swiped, nor any row while the order is locked. The row
 * uncovers a red background while it slides.
 */
public abstract class SwipeToDeleteDescAcresCallback extends ItemTouchHelper.SimpleCallback {
    private final Context context;
    /**
     * Positions from the view holder index this list directly, so it must keep the adapter's order
     * and size.
     */
    private final List<CenarioPoliticaDePreco> cenarios;
    private final Paint paintFundo = new Paint();

    public SwipeToDeleteDescAcresCallback(Context context, List<CenarioPoliticaDePreco> cenarios) {
        // A drag flag of 0 turns moving off; swiping to either side is the default, narrowed for
        // each row in getSwipeDirs.
        super(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
        this.context = context;
        this.cenarios = cenarios;
        // Created once here so that onChildDraw, which runs on every animation frame, does not
        // allocate a Paint.
        paintFundo.setColor(Color.rgb(0xD3, 0x2F, 0x2F));
    }

    public Context getContext() {
        return context;
    }

    @Override
    public int getSwipeDirs(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int posicao = viewHolder.getAdapterPosition();
        // The adapter position is negative while a row has no position, e.g. during its removal,
        // and it may exceed this list; both cases disable the swipe instead of throwing.
        if (posicao < 0 || posicao >= cenarios.size())
            return 0;
        CenarioPoliticaDePreco cenario = cenarios.get(posicao);
        if (cenario == null || cenario.isBotaoAdicionar() || cenario.isResumoPolitica())
            return 0;
        // Read at each touch, so locking the order also stops swipes on rows already on screen.
        if (PedidoEmEdicao.getInstance().isEdicaoBloqueada())
            return 0;
        return super.getSwipeDirs(recyclerView, viewHolder);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        View itemView = viewHolder.itemView;
        // A positive dX slides the row right, so the red strip runs from the left edge to left +
        // dX; e.g. a view spanning 0..600 with dX -150 paints 450..600.
        if (dX > 0) {
            c.drawRect(itemView.getLeft(), itemView.getTop(), itemView.getLeft() + dX, itemView.getBottom(), paintFundo);
        } else if (dX < 0) {
            c.drawRect(itemView.getRight() + dX, itemView.getTop(), itemView.getRight(), itemView.getBottom(), paintFundo);
        }
        // Called after painting, so the translated row is drawn on top of the red background.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }
}
