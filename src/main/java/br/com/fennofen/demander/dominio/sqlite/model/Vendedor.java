/*
 * Holds a seller's record: identity, login fields, a parent seller code, a branch list, permission
 * flags and integer behaviour codes, each with a getter and setter. Helper methods turn the raw
 * column values into decisions. They check the behaviour codes for a positive value or an exact
 * value, look up the other-seller order rule in its enum, split the branch list on commas and
 * parse the PDF templates from JSON. exigeFotoNoCadastroDeEvento reads the selected seller through
 * Util rather than this instance. getClienteFennofen reads through a DAO singleton, so both depend
 * on state outside the object.
 */
package br.com.fennofen.demander.dominio.sqlite.model;

import br.com.fennofen.demander.dominio.sqlite.DAO.ClienteFennofenDAO;
import br.com.fennofen.demander.infraestrutura.util.Util;
import br.com.fennofen.demander.negocio.pdf.TemplatePdf;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

public class Vendedor implements Serializable {

    private Integer id;
    private Integer idVendedor;
    private String codigo;
    /**
     * These two fields are public, so nome and email can also be read and written directly,
     * bypassing the getters and setters.
     */
    public String nome;
    public String email;
    private String senha;
    private String telefone;
    /**
     * A new seller starts active. Every other boolean flag starts false and every int code starts
     * at 0.
     */
    private boolean ativo = true;
    private boolean gerente;
    private boolean mestre;
    /**
     * Code of another seller, kept as text; nothing in this class resolves it.
     */
    private String codVendedorPai;
    /**
     * Comma-separated branch codes, parsed by getListaDeFiliaisLiberadas.
     */
    private String filiais;
    private String segmentosRelacionados;
    private boolean permiteCadastroCliente;
    private boolean permiteEdicaoCliente;
    private boolean permiteCadastroDeFotoDeProduto;
    private boolean exibirLiberacaoPedidos;
    private boolean exigeCheckinCheckout;
    private boolean exigeCheckout;
    private boolean exigeFotoEventos;
    private boolean exigeCapturaGPSEventos;
    private boolean permiteAdicionarRotaClientes;
    private boolean permiteControlarRotaClientes;
    private boolean capturarPosGeoNoPedido;
    private boolean exigeClienteEmRotaAtiva;
    private boolean permiteRegistroCobranca;
    /**
     * Interpreted by exibirBotaoDashboard, where any positive value counts as on.
     */
    private int comportamentoBotaoDashboard;
    /**
     * Interpreted by isTipoImpressaoPortatilPorImagem, which matches only
     * TIPO_IMPRESSAO_POR_IMAGEM.
     */
    private int comportamentoTipoImpressao;
    /**
     * Interpreted by validarCoordenadasDoEnderecoNoPedido, which matches only
     * VALIDAR_COORDENADAS_ENDERECO.
     */
    private int comportamentoCoordenadasEnderecoPedido;
    /**
     * Raw code for RegraPedidoClienteOutroVendedor, converted by
     * obterRegraPedidoClienteOutroVendedor.
     */
    private int regraPedidoClienteOutroVendedor;
    /**
     * JSON array text parsed by obterListaTemplatesPdf; null or blank means no templates.
     */
    private String templatesPdf;

    public Integer getSQLLiteId() { return id; }
    public void setSQLLiteId(Integer id) { this.id = id; }
    public Integer getIdVendedor() { return idVendedor; }
    public void setIdVendedor(Integer idVendedor) { this.idVendedor = idVendedor; }
    public String getCodigo() { return codigo; }
    public void setCodigo(String codigo) { this.codigo = codigo; }
    public String getNome() { return nome; }
    public void setNome(String nome) { this.nome = nome; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public String getSenha() { return senha; }
    public void setSenha(String senha) { this.senha = senha; }
    public String getTelefone() { return telefone; }
    public void setTelefone(String telefone) { this.telefone = telefone; }
    public boolean getAtivo() { return ativo; }
    public void setAtivo(boolean ativo) { this.ativo = ativo; }
    public boolean isGerente() { return gerente; }
    public void setGerente(boolean gerente) { this.gerente = gerente; }
    public boolean isMestre() { return mestre; }
    public void setMestre(boolean mestre) { this.mestre = mestre; }
    public String getCodVendedorPai() { return codVendedorPai; }
    public void setCodVendedorPai(String codVendedorPai) { this.codVendedorPai = codVendedorPai; }
    public String getFiliais() { return filiais; }
    public void setFiliais(String filiais) { this.filiais = filiais; }
    public String getSegmentosRelacionados() { return segmentosRelacionados; }
    public void setSegmentosRelacionados(String segmentosRelacionados) { this.segmentosRelacionados = segmentosRelacionados; }
    public boolean getPermiteCadastroCliente() { return permiteCadastroCliente; }
    public void setPermiteCadastroCliente(boolean permiteCadastroCliente) { this.permiteCadastroCliente = permiteCadastroCliente; }
    public boolean getPermiteEdicaoCliente() { return permiteEdicaoCliente; }
    public void setPermiteEdicaoCliente(boolean permiteEdicaoCliente) { this.permiteEdicaoCliente = permiteEdicaoCliente; }
    public boolean isPermiteCadastroDeFotoDeProduto() { return permiteCadastroDeFotoDeProduto; }
    public void setPermiteCadastroDeFotoDeProduto(boolean permiteCadastroDeFotoDeProduto) { this.permiteCadastroDeFotoDeProduto = permiteCadastroDeFotoDeProduto; }
    public boolean isExibirLiberacaoPedidos() { return exibirLiberacaoPedidos; }
    public void setExibirLiberacaoPedidos(boolean exibirLiberacaoPedidos) { this.exibirLiberacaoPedidos = exibirLiberacaoPedidos; }
    public boolean getExigeCheckinCheckout() { return exigeCheckinCheckout; }
    public void setExigeCheckinCheckout(boolean exigeCheckinCheckout) { this.exigeCheckinCheckout = exigeCheckinCheckout; }
    public boolean isExigeCheckout() { return exigeCheckout; }
    public void setExigeCheckout(boolean exigeCheckout) { this.exigeCheckout = exigeCheckout; }
    public boolean getExigeFotoEventos() { return exigeFotoEventos; }
    public void setExigeFotoEventos(boolean exigeFotoEventos) { this.exigeFotoEventos = exigeFotoEventos; }
    public boolean getExigeCapturaGPSEventos() { return exigeCapturaGPSEventos; }
    public void setExigeCapturaGPSEventos(boolean exigeCapturaGPSEventos) { this.exigeCapturaGPSEventos = exigeCapturaGPSEventos; }
    public boolean getPermiteAdicionarRotaClientes() { return permiteAdicionarRotaClientes; }
    public void setPermiteAdicionarRotaClientes(boolean permiteAdicionarRotaClientes) { this.permiteAdicionarRotaClientes = permiteAdicionarRotaClientes; }
    public boolean getPermiteControlarRotaClientes() { return permiteControlarRotaClientes; }
    public void setPermiteControlarRotaClientes(boolean permiteControlarRotaClientes) { this.permiteControlarRotaClientes = permiteControlarRotaClientes; }
    public boolean isCapturarPosGeoNoPedido() { return capturarPosGeoNoPedido; }
    public void setCapturarPosGeoNoPedido(boolean capturarPosGeoNoPedido) { this.capturarPosGeoNoPedido = capturarPosGeoNoPedido; }
    public boolean isExigeClienteEmRotaAtiva() { return exigeClienteEmRotaAtiva; }
    public void setExigeClienteEmRotaAtiva(boolean exigeClienteEmRotaAtiva) { this.exigeClienteEmRotaAtiva = exigeClienteEmRotaAtiva; }
    public boolean isPermiteRegistroCobranca() { return permiteRegistroCobranca; }
    public void setPermiteRegistroCobranca(boolean permiteRegistroCobranca) { this.permiteRegistroCobranca = permiteRegistroCobranca; }
    public int getComportamentoBotaoDashboard() { return comportamentoBotaoDashboard; }
    public void setComportamentoBotaoDashboard(int comportamentoBotaoDashboard) { this.comportamentoBotaoDashboard = comportamentoBotaoDashboard; }
    public int getComportamentoTipoImpressao() { return comportamentoTipoImpressao; }
    public void setComportamentoTipoImpressao(int comportamentoTipoImpressao) { this.comportamentoTipoImpressao = comportamentoTipoImpressao; }
    public int getComportamentoCoordenadasEnderecoPedido() { return comportamentoCoordenadasEnderecoPedido; }
    public void setComportamentoCoordenadasEnderecoPedido(int comportamentoCoordenadasEnderecoPedido) { this.comportamentoCoordenadasEnderecoPedido = comportamentoCoordenadasEnderecoPedido; }
    public int getRegraPedidoClienteOutroVendedor() { return regraPedidoClienteOutroVendedor; }
    public void setRegraPedidoClienteOutroVendedor(int regraPedidoClienteOutroVendedor) { this.regraPedidoClienteOutroVendedor = regraPedidoClienteOutroVendedor; }
    public String getTemplatesPdf() { return templatesPdf; }
    public void setTemplatesPdf(String templatesPdf) { this.templatesPdf = templatesPdf; }

    /**
     * The email value that marks the pseudo-seller checked by isVendedorTODOS.
     */
    public static final String EMAIL_TODOS = "TODOS";
    public static final int TIPO_IMPRESSAO_POR_IMAGEM = 1;
    public static final int VALIDAR_COORDENADAS_ENDERECO = 1;

    /** The pseudo-seller "TODOS" stands for all the sellers of a manager. */
    public boolean isVendedorTODOS() {
        // The constant is compared first, so a null email gives false instead of throwing.
        return EMAIL_TODOS.equals(email);
    }

    /**
     * Returns the same value as getPermiteCadastroCliente. The next method mirrors
     * getPermiteEdicaoCliente in the same way.
     */
    public boolean isPermitidoCadastrarCliente() {
        return permiteCadastroCliente;
    }

    public boolean isPermitidoEditarCliente() {
        return permiteEdicaoCliente;
    }

    public boolean exibirBotaoDashboard() {
        // Any positive code shows the button: 1 or 2 give true, while 0 and negatives give false.
        return comportamentoBotaoDashboard > 0;
    }

    public boolean isTipoImpressaoPortatilPorImagem() {
        // Only exactly 1 selects printing by image; 0, 2 and any other code do not.
        return comportamentoTipoImpressao == TIPO_IMPRESSAO_POR_IMAGEM;
    }

    public boolean validarCoordenadasDoEnderecoNoPedido() {
        // Only exactly 1 turns the coordinate check on; any other code leaves it off.
        return comportamentoCoordenadasEnderecoPedido == VALIDAR_COORDENADAS_ENDERECO;
    }

    public RegraPedidoClienteOutroVendedor obterRegraPedidoClienteOutroVendedor() {
        // Unknown codes fall back to CONFORME_CONFIG_EMPRESA, so a stored 7 behaves like 0.
        return RegraPedidoClienteOutroVendedor.obter(regraPedidoClienteOutroVendedor);
    }

    /** The selected seller's setting: a check-in event needs a photo. */
    public static boolean exigeFotoNoCadastroDeEvento() {
        // Static and independent of any instance: it reads the currently selected seller and
        // returns false when there is none.
        Vendedor vendedor = Util.getVendedorSelecionado();
        return vendedor != null && vendedor.getExigeFotoEventos();
    }

    public String getCodigoENome() {
        // Plain concatenation: codigo "15" and nome "Norte" give "15 - Norte".
        // obterNomeParaCabecalho and toString return this same text.
        return codigo + " - " + nome;
    }

    public String obterNomeParaCabecalho() {
        return getCodigoENome();
    }

    /** Codes of the branches the seller may sell from (the "filiais" column, comma separated). */
    public List<String> getListaDeFiliaisLiberadas() {
        // Splits on commas, trims each piece and drops the empty ones, so "01, 02,,03 " gives [01,
        // 02, 03], and null or "" give an empty list. A new list is built on every call.
        List<String> lista = new ArrayList<>();
        if (filiais == null) return lista;
        for (String codigo : Arrays.asList(filiais.split(","))) {
            if (!codigo.trim().isEmpty()) lista.add(codigo.trim());
        }
        return lista;
    }

    public ClienteFennofen getClienteFennofen() {
        // Uses none of this seller's fields, so every Vendedor returns the same DAO result.
        return ClienteFennofenDAO.getInstance().getClienteFennofen();
    }

    /**
     * The PDF templates of the "templatesPdf" column: a JSON array of {identificador, descricao,
     * explicacao}; null when the seller has none set (the PDF then goes without a template).
     */
    public List<TemplatePdf> obterListaTemplatesPdf() {
        // Returns null, not an empty list, for null or blank text, while "[]" gives an empty list.
        // optString yields an empty string for a missing key, so an element such as
        // {"identificador":"a"} gets an empty description and explanation. Any parse error, or an
        // element that is not an object, is rethrown as IllegalStateException with the original
        // exception as its cause.
        List<TemplatePdf> lista = new ArrayList<>();
        if (templatesPdf == null || templatesPdf.trim().isEmpty()) return null;
        try {
            JSONArray array = new JSONArray(templatesPdf);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                TemplatePdf template = new TemplatePdf();
                template.setIdentificador(json.optString("identificador"));
                template.setDescricao(json.optString("descricao"));
                template.setExplicacao(json.optString("explicacao"));
                lista.add(template);
            }
        } catch (Exception e) {
            throw new IllegalStateException("Templates de PDF inválidos: " + e.getMessage(), e);
        }
        return lista;
    }

    @Override
    public String toString() {
        return getCodigoENome();
    }
}
