/*
 * Product model built from SQLite columns, plus transient data filled in while an order is edited.
 * Pricing follows one path: getListaPrecoProduto loads the list entry on demand through
 * recarregarLPP, using the customer of PedidoEmEdicao. getPrecoVendaExibicao then applies the
 * FatoresDeJurosDesc factor to that entry's value, or to precoVenda when there is no entry. The
 * package helpers describe the entry's package or divide its price by the entry's quantity. To
 * change lists, call setCodListaPreco so the cached entry is dropped. Photo file names are built
 * from obterCodProdutoParaUrl.
 */
package br.com.fennofen.demander.dominio.sqlite.model;

import br.com.fennofen.demander.dominio.sqlite.DAO.ListaPrecoDAO;
import br.com.fennofen.demander.dominio.sqlite.DAO.ProdutoDAO;
import br.com.fennofen.demander.infraestrutura.util.DirectoryUtils;
import br.com.fennofen.demander.negocio.pedido.PedidoEmEdicao;
import io.realm.Realm;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.json.JSONObject;

public class Produto implements Serializable {

    private Integer id;
    private String codigo;
    private String descricao;
    private String unidade;
    private String unidadeVenda;
    private String ean;
    private String referencia;
    private String codGrupoProduto;
    private String codMarca;
    private String descMarca;
    private String codSegmento;
    private String codNCM;
    private String codTamanho;
    private String codTipoGrade;
    private String codProdutoPrincipal;
    private String observacao;
    private String campoLivre1;
    private String campoLivre2;
    private String campoLivre3;
    private double pesoBruto;
    private double pesoLiquido;
    private double cubagem;
    private double saldoEstoque;
    private int qtdeAnexos;
    private String motivoBloqueio;
    private boolean controlePorLote;
    private boolean ativo = true;
    private boolean temFoto;
    private boolean temFotoParaEnviar;
    private String codListaPreco;
    private String descGrupoProduto;
    private Double precoVenda;

    public Integer getSQLLiteId() { return id; }
    public void setSQLLiteId(Integer id) { this.id = id; }
    public String getCodigo() { return codigo; }
    public void setCodigo(String codigo) { this.codigo = codigo; }
    public String getDescricao() { return descricao; }
    public void setDescricao(String descricao) { this.descricao = descricao; }
    public String getUnidade() { return unidade; }
    public void setUnidade(String unidade) { this.unidade = unidade; }
    public String getUnidadeVenda() { return unidadeVenda; }
    public void setUnidadeVenda(String unidadeVenda) { this.unidadeVenda = unidadeVenda; }
    public String getEan() { return ean; }
    public void setEan(String ean) { this.ean = ean; }
    public String getReferencia() { return referencia; }
    public void setReferencia(String referencia) { this.referencia = referencia; }
    public String getCodGrupoProduto() { return codGrupoProduto; }
    public void setCodGrupoProduto(String codGrupoProduto) { this.codGrupoProduto = codGrupoProduto; }
    public String getCodMarca() { return codMarca; }
    public void setCodMarca(String codMarca) { this.codMarca = codMarca; }
    public String getDescMarca() { return descMarca; }
    public void setDescMarca(String descMarca) { this.descMarca = descMarca; }
    public String getCodSegmento() { return codSegmento; }
    public void setCodSegmento(String codSegmento) { this.codSegmento = codSegmento; }
    public String getCodNCM() { return codNCM; }
    public void setCodNCM(String codNCM) { this.codNCM = codNCM; }
    public String getCodTamanho() { return codTamanho; }
    public void setCodTamanho(String codTamanho) { this.codTamanho = codTamanho; }
    public String getCodTipoGrade() { return codTipoGrade; }
    public void setCodTipoGrade(String codTipoGrade) { this.codTipoGrade = codTipoGrade; }
    public String getCodProdutoPrincipal() { return codProdutoPrincipal; }
    public void setCodProdutoPrincipal(String codProdutoPrincipal) { this.codProdutoPrincipal = codProdutoPrincipal; }
    public String getObservacao() { return observacao; }
    public void setObservacao(String observacao) { this.observacao = observacao; }
    public String getCampoLivre1() { return campoLivre1; }
    public void setCampoLivre1(String campoLivre1) { this.campoLivre1 = campoLivre1; }
    public String getCampoLivre2() { return campoLivre2; }
    public void setCampoLivre2(String campoLivre2) { this.campoLivre2 = campoLivre2; }
    public String getCampoLivre3() { return campoLivre3; }
    public void setCampoLivre3(String campoLivre3) { this.campoLivre3 = campoLivre3; }
    public double getPesoBruto() { return pesoBruto; }
    public void setPesoBruto(double pesoBruto) { this.pesoBruto = pesoBruto; }
    public double getPesoLiquido() { return pesoLiquido; }
    public void setPesoLiquido(double pesoLiquido) { this.pesoLiquido = pesoLiquido; }
    public double getCubagem() { return cubagem; }
    public void setCubagem(double cubagem) { this.cubagem = cubagem; }
    public double getSaldoEstoque() { return saldoEstoque; }
    public void setSaldoEstoque(double saldoEstoque) { this.saldoEstoque = saldoEstoque; }
    public int getQtdeAnexos() { return qtdeAnexos; }
    public void setQtdeAnexos(int qtdeAnexos) { this.qtdeAnexos = qtdeAnexos; }
    public String getMotivoBloqueio() { return motivoBloqueio; }
    public void setMotivoBloqueio(String motivoBloqueio) { this.motivoBloqueio = motivoBloqueio; }
    public boolean getControlePorLote() { return controlePorLote; }
    public void setControlePorLote(boolean controlePorLote) { this.controlePorLote = controlePorLote; }
    public boolean getAtivo() { return ativo; }
    public void setAtivo(boolean ativo) { this.ativo = ativo; }
    public boolean isTemFoto() { return temFoto; }
    public void setTemFoto(boolean temFoto) { this.temFoto = temFoto; }
    public boolean getTemFotoParaEnviar() { return temFotoParaEnviar; }
    public void setTemFotoParaEnviar(boolean temFotoParaEnviar) { this.temFotoParaEnviar = temFotoParaEnviar; }
    public String getCodListaPreco() { return codListaPreco; }
    public String getDescGrupoProduto() { return descGrupoProduto; }
    public void setDescGrupoProduto(String descGrupoProduto) { this.descGrupoProduto = descGrupoProduto; }
    public Double getPrecoVenda() { return precoVenda; }
    public void setPrecoVenda(Double precoVenda) { this.precoVenda = precoVenda; }

    /**
     * Transient fields are skipped by Java serialization. After a round trip the price entry and
     * factors are null and reload lazily through their getters, and the variation list needs
     * rebuilding in readObject.
     */
    private transient ListaPrecoProduto listaPrecoProduto;
    private transient FatoresDeJurosDesc fatoresDeJurosDesc;
    private transient PoliticaObservacaoProduto politicaObservacaoProduto;
    private transient boolean produtoBloqueado;
    private transient ItemPedido itemPedido;
    /**
     * getProdutosGradeVariacao returns this same list rather than a copy, so changes made by
     * callers alter the product's variations.
     */
    private transient List<Produto> produtosGradeVariacao = new ArrayList<>();

    public String getCodigoEDescricao() {
        return codigo + " - " + descricao;
    }

    /** The product's price in its price list (codListaPreco), read once from the database. */
    public ListaPrecoProduto getListaPrecoProduto() {
        // Loads only when nothing is cached and a list code is set. If the DAO returns null,
        // nothing sticks, so every later call queries again.
        if (listaPrecoProduto == null && codListaPreco != null) {
            recarregarLPP();
        }
        return listaPrecoProduto;
    }

    /** Changing the list drops the price read for the previous one. */
    public void setCodListaPreco(String codListaPreco) {
        // Null-safe comparison, so the cache is cleared only on a real change: "01" to "01" keeps
        // the cached entry, while "01" to null or to "02" clears it.
        if (codListaPreco == null ? this.codListaPreco != null : !codListaPreco.equals(this.codListaPreco)) {
            this.listaPrecoProduto = null;
        }
        this.codListaPreco = codListaPreco;
    }

    public void setListaPrecoProduto(ListaPrecoProduto listaPrecoProduto) {
        this.listaPrecoProduto = listaPrecoProduto;
    }

    /**
     * Reads the product's price again from ListaPrecoProduto (after a change of list or sync): the
     * own price of the customer of the order in edition when the list has one, else the list's.
     */
    public void recarregarLPP() {
        // Reads the singleton order's current customer; a null customer passes a null code. The
        // cached entry reflects the customer at load time and is not cleared when the customer
        // changes.
        Cliente cliente = PedidoEmEdicao.getInstance().getCliente();
        listaPrecoProduto = ProdutoDAO.getInstance().obterListaPrecoProduto(codigo, codListaPreco, cliente == null ? null : cliente.getCodigo());
    }

    public ListaPreco getListaPreco() {
        // Not cached: every call goes to the DAO.
        return codListaPreco == null ? null : ListaPrecoDAO.getInstance().FindOneByCodigo(codListaPreco);
    }

    /** Interest/discount of the order's payment terms, applied to the prices shown. */
    public FatoresDeJurosDesc getFatoresDeJurosDesc() {
        // Taken once from the order in edition on first use. Later changes to the order's terms
        // are only seen after setFatoresDeJurosDesc or setPercentuaisDeJurosDesc replaces the
        // factors.
        if (fatoresDeJurosDesc == null) {
            fatoresDeJurosDesc = FatoresDeJurosDesc.doPedidoEmEdicao();
        }
        return fatoresDeJurosDesc;
    }

    public void setFatoresDeJurosDesc(FatoresDeJurosDesc fatoresDeJurosDesc) {
        this.fatoresDeJurosDesc = fatoresDeJurosDesc;
    }

    public void setPercentuaisDeJurosDesc(List<Double> percentuais) {
        this.fatoresDeJurosDesc = new FatoresDeJurosDesc(percentuais);
    }

    /** The order item being edited for this product, if any. */
    public ItemPedido getItemPedido() {
        return itemPedido;
    }

    public void setItemPedido(ItemPedido itemPedido) {
        this.itemPedido = itemPedido;
    }

    /**
     * The price shown in the listing as a number (0 without a price). The prices come from
     * SQLite; the caller's open Realm is not needed for them.
     */
    public double getPrecoListagemEmDouble(Realm realm) {
        Double preco = getPrecoVendaExibicao();
        // A missing price becomes 0, so callers always get a number.
        return preco == null ? 0 : preco;
    }

    /** The price shown in lists: the list price with the payment terms' factor, or null without a price. */
    public Double getPrecoVendaExibicao() {
        ListaPrecoProduto lpp = getListaPrecoProduto();
        // The list entry wins over precoVenda when both exist. With an entry worth 10 and
        // precoVenda 12, the factor is applied to 10.
        Double valor = lpp != null ? Double.valueOf(lpp.getValor()) : precoVenda;
        if (valor == null) return null;
        return getFatoresDeJurosDesc().aplicar(valor);
    }

    public PoliticaObservacaoProduto getPoliticaObservacaoProduto() {
        return politicaObservacaoProduto;
    }

    public void setPoliticaObservacaoProduto(PoliticaObservacaoProduto politicaObservacaoProduto) {
        this.politicaObservacaoProduto = politicaObservacaoProduto;
    }

    public boolean isProdutoBloqueado() {
        return produtoBloqueado;
    }

    public void setProdutoBloqueado(boolean produtoBloqueado) {
        this.produtoBloqueado = produtoBloqueado;
    }

    public boolean temGrade() {
        // A blank or whitespace-only codTipoGrade counts as no grid.
        return codTipoGrade != null && !codTipoGrade.trim().isEmpty();
    }

    public List<Produto> getProdutosGradeVariacao() {
        return produtosGradeVariacao;
    }

    public void adicionarProdutoGradeVariacao(Produto variacao) {
        produtosGradeVariacao.add(variacao);
    }

    public void limparProdutosGradeVariacao() {
        produtosGradeVariacao.clear();
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        // Default deserialization leaves this transient list null. Rebuilding it keeps
        // adicionarProdutoGradeVariacao and limparProdutosGradeVariacao from failing.
        produtosGradeVariacao = new ArrayList<>();
    }

    /** The code as used in photo file names and URLs: characters other than letters, digits, "-" and "_" become "_". */
    public String obterCodProdutoParaUrl() {
        // Trimming happens first, so outer spaces are removed rather than turned into underscores:
        // " AB 12/3 " gives "AB_12_3". A null code gives "", so getImgPath then looks for ".png"
        // and ".jpg".
        return codigo == null ? "" : codigo.trim().replaceAll("[^A-Za-z0-9_-]", "_");
    }

    /** For example "CX c/ 12 UN": the package unit of the price list and how many units it holds. */
    public String obterDescricaoUnidadeEmbalagem() {
        ListaPrecoProduto lpp = getListaPrecoProduto();
        // With no entry, or a quantity of zero or less, only the bare unit is returned, which may
        // be null.
        if (lpp == null || lpp.getQtdeEmbalagem() <= 0) return unidade;
        // Whole quantities print without decimals: 12.0 gives "12", while 2.5 stays "2.5".
        String qtde = lpp.getQtdeEmbalagem() == Math.rint(lpp.getQtdeEmbalagem())
                ? String.valueOf((long) lpp.getQtdeEmbalagem()) : String.valueOf(lpp.getQtdeEmbalagem());
        // The package unit falls back to unidadeVenda. For example, unit "CX", quantity 12 and
        // unidade "UN" give "CX c/ 12 UN".
        String embalagem = lpp.getUnidadeEmbalagem() != null ? lpp.getUnidadeEmbalagem() : unidadeVenda;
        return (embalagem == null ? "" : embalagem + " ") + "c/ " + qtde + " " + (unidade == null ? "" : unidade);
    }

    public String obterCampoLivre1() {
        return campoLivre1 == null ? "" : campoLivre1;
    }

    public String obterCampoLivre2() {
        return campoLivre2 == null ? "" : campoLivre2;
    }

    public String obterCampoLivre3() {
        return campoLivre3 == null ? "" : campoLivre3;
    }

    /** The package holds more than one unit, so the unit price inside it is worth showing. */
    public boolean hasValorPorEmbalagemDiferente() {
        ListaPrecoProduto lpp = getListaPrecoProduto();
        // Requires a quantity above 1, since with exactly 1 unit the per-unit price equals the
        // package price.
        return lpp != null && lpp.getQtdeEmbalagem() > 1 && getPrecoVendaExibicao() != null;
    }

    /** For example "R$ 1,25 / UN": the listing price divided by the units of the package. */
    public String getValorPorEmbalagemFormatado() {
        ListaPrecoProduto lpp = getListaPrecoProduto();
        Double preco = getPrecoVendaExibicao();
        // The quantity guard prevents division by zero; these cases return "".
        if (lpp == null || lpp.getQtdeEmbalagem() <= 0 || preco == null) return "";
        // A display price of 15.00 with 12 units gives 1.25, formatted as Brazilian currency,
        // followed by " / UN" when unidade is null.
        return NumberFormat.getCurrencyInstance(new Locale("pt", "BR")).format(preco / lpp.getQtdeEmbalagem())
                + " / " + (unidade == null ? "UN" : unidade);
    }

    /** The product's photo: one taken on this device first, then a synchronized one; "" when none. */
    public String getImgPath() {
        String codigoArquivo = obterCodProdutoParaUrl();
        // The lookup order is device .png, device .jpg, synchronized .png, then synchronized .jpg,
        // and the first file that exists is returned.
        for (boolean cadastradaNoAparelho : new boolean[]{true, false}) {
            for (String extensao : new String[]{".png", ".jpg"}) {
                File foto = new File(DirectoryUtils.getCaminhoPastaImagensProduto(cadastradaNoAparelho), codigoArquivo + extensao);
                if (foto.exists()) return foto.getAbsolutePath();
            }
        }
        return "";
    }

    public JSONObject getJson() {
        return JsonModelo.paraJson(this);
    }

    @Override
    public String toString() {
        // Null code or description fields appear in the text as "null".
        return getCodigoEDescricao();
    }
}
