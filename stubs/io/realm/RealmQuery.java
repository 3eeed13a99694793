// Stand-in for Realm (io.realm): a query over one model class (conditions, groups, sort, distinct, aggregates).
package io.realm;

import java.lang.reflect.Field;
import java.text.Normalizer;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

public class RealmQuery<E> {

    private interface Condicao {
        boolean aceita(Object objeto);
    }

    private static final class Grupo {
        final List<List<Condicao>> termosOu = new ArrayList<>();
        final boolean negado;
        final boolean ouNoPai;

        Grupo(boolean negado, boolean ouNoPai) {
            this.negado = negado;
            this.ouNoPai = ouNoPai;
            termosOu.add(new ArrayList<>());
        }

        boolean aceita(Object objeto) {
            for (List<Condicao> termo : termosOu) {
                boolean todas = true;
                for (Condicao condicao : termo) {
                    if (!condicao.aceita(objeto)) {
                        todas = false;
                        break;
                    }
                }
                if (todas) {
                    return true;
                }
            }
            return false;
        }
    }

    /** Field path resolved against the model classes ("campo" or "link.campo"). */
    private static final class Caminho {
        final String nome;
        final Field[] campos;

        Caminho(String nome, Field[] campos) {
            this.nome = nome;
            this.campos = campos;
        }

        Class<?> tipo() {
            return campos[campos.length - 1].getType();
        }

        Object valor(Object objeto) {
            Object atual = objeto;
            for (Field campo : campos) {
                if (atual == null) {
                    return null;
                }
                try {
                    atual = campo.get(atual);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            return atual;
        }
    }

    private final Realm realm;
    private final Class<E> classe;
    private final List<E> base;
    private final ArrayDeque<Grupo> grupos = new ArrayDeque<>();
    private boolean proximoOu;
    private boolean proximoNao;
    private final List<Caminho> camposOrdem = new ArrayList<>();
    private final List<Sort> direcoesOrdem = new ArrayList<>();
    private final List<Caminho> camposDistintos = new ArrayList<>();
    private long limite = -1;

    RealmQuery(Realm realm, Class<E> classe, List<E> base) {
        this.realm = realm;
        this.classe = classe;
        this.base = base;
        grupos.push(new Grupo(false, false));
    }

    private RealmQuery(RealmQuery<E> origem) {
        this(origem.realm, origem.classe, origem.base);
        if (origem.grupos.size() != 1) {
            throw new IllegalStateException("Missing one or more calls to endGroup().");
        }
        Grupo raiz = grupos.peek();
        raiz.termosOu.clear();
        for (List<Condicao> termo : origem.grupos.peek().termosOu) {
            raiz.termosOu.add(new ArrayList<>(termo));
        }
        camposOrdem.addAll(origem.camposOrdem);
        direcoesOrdem.addAll(origem.direcoesOrdem);
        camposDistintos.addAll(origem.camposDistintos);
        limite = origem.limite;
    }

    Class<E> getClasse() {
        return classe;
    }

    Realm getRealm() {
        return realm;
    }

    public boolean isValid() {
        return !realm.isClosed();
    }

    // ---- caminhos e tipos

    private Caminho caminho(String nomeCampo) {
        if (nomeCampo == null || nomeCampo.isEmpty()) {
            throw new IllegalArgumentException("Non-empty 'fieldName' required.");
        }
        String[] partes = nomeCampo.split("\\.");
        Field[] campos = new Field[partes.length];
        Class<?> atual = classe;
        for (int i = 0; i < partes.length; i++) {
            Field campo = RealmStore.info(atual).porNome.get(partes[i]);
            if (campo == null) {
                throw new IllegalArgumentException("Invalid query: field '" + partes[i] + "' not found in class '"
                        + atual.getSimpleName() + "'.");
            }
            campos[i] = campo;
            if (i < partes.length - 1) {
                // Only a field whose type is a single model can sit mid-path, so a path through a
                // RealmList field is refused here, while Realm accepts such link queries across
                // lists.
                if (!RealmModel.class.isAssignableFrom(campo.getType())) {
                    throw new IllegalArgumentException("Invalid query: field '" + partes[i] + "' in class '"
                            + atual.getSimpleName() + "' is not a link.");
                }
                atual = campo.getType();
            }
        }
        return new Caminho(nomeCampo, campos);
    }

    private static boolean numerico(Class<?> tipo) {
        return tipo == int.class || tipo == long.class || tipo == short.class || tipo == byte.class
                || tipo == double.class || tipo == float.class || Number.class.isAssignableFrom(tipo);
    }

    private static boolean inteiro(Class<?> tipo) {
        return tipo == int.class || tipo == long.class || tipo == short.class || tipo == byte.class
                || tipo == Integer.class || tipo == Long.class || tipo == Short.class || tipo == Byte.class;
    }

    private static void verificarTipo(Caminho caminho, Object valor) {
        if (valor == null) {
            return;
        }
        Class<?> tipo = caminho.tipo();
        boolean compativel;
        if (valor instanceof Number) {
            compativel = numerico(tipo);
        } else if (valor instanceof Boolean) {
            compativel = tipo == boolean.class || tipo == Boolean.class;
        } else if (valor instanceof String) {
            compativel = tipo == String.class;
        } else if (valor instanceof Date) {
            compativel = tipo == Date.class;
        } else {
            compativel = tipo.isInstance(valor);
        }
        if (!compativel) {
            throw new IllegalArgumentException("Field '" + caminho.nome + "': type mismatch. Was "
                    + valor.getClass().getSimpleName() + ", expected " + tipo.getSimpleName() + ".");
        }
    }

    private static void verificarString(Caminho caminho) {
        if (caminho.tipo() != String.class) {
            throw new IllegalArgumentException("Field '" + caminho.nome + "': type mismatch. Was STRING, expected "
                    + caminho.tipo().getSimpleName() + ".");
        }
    }

    static boolean iguais(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number && b instanceof Number) {
            return comparar(a, b) == 0;
        }
        return a.equals(b);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    static int comparar(Object a, Object b) {
        if (a == b) {
            return 0;
        }
        if (a == null) {
            return -1;
        }
        if (b == null) {
            return 1;
        }
        if (a instanceof Number && b instanceof Number) {
            if (inteiro(a.getClass()) && inteiro(b.getClass())) {
                return Long.compare(((Number) a).longValue(), ((Number) b).longValue());
            }
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a instanceof String && b instanceof String) {
            return compararTextos((String) a, (String) b);
        }
        if (a instanceof Comparable) {
            return ((Comparable) a).compareTo(b);
        }
        return 0;
    }

    private static final Pattern ACENTOS = Pattern.compile("\\p{M}+");

    private static int compararTextos(String a, String b) {
        int semCaixa = basico(a).compareTo(basico(b));
        return semCaixa != 0 ? semCaixa : a.compareTo(b);
    }

    private static String basico(String s) {
        return ACENTOS.matcher(Normalizer.normalize(s, Normalizer.Form.NFD)).replaceAll("").toLowerCase(Locale.ROOT);
    }

    /**
     * Every character is lower-cased here, whereas Realm documents case-insensitive matching only
     * for Latin-1 characters.
     */
    private static String caixa(String s, Case caso) {
        return caso == Case.INSENSITIVE ? s.toLowerCase(Locale.ROOT) : s;
    }

    // ---- montagem das condicoes

    private RealmQuery<E> adicionar(Condicao condicao) {
        Condicao efetiva = condicao;
        if (proximoNao) {
            efetiva = objeto -> !condicao.aceita(objeto);
            proximoNao = false;
        }
        Grupo grupo = grupos.peek();
        if (proximoOu) {
            List<Condicao> termo = new ArrayList<>();
            termo.add(efetiva);
            grupo.termosOu.add(termo);
            proximoOu = false;
        } else {
            grupo.termosOu.get(grupo.termosOu.size() - 1).add(efetiva);
        }
        return this;
    }

    public RealmQuery<E> beginGroup() {
        grupos.push(new Grupo(proximoNao, proximoOu));
        proximoNao = false;
        proximoOu = false;
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (grupos.size() < 2) {
            throw new IllegalStateException("endGroup() without a matching beginGroup().");
        }
        Grupo grupo = grupos.pop();
        proximoOu = grupo.ouNoPai;
        Condicao condicao = grupo.negado ? objeto -> !grupo.aceita(objeto) : grupo::aceita;
        return adicionar(condicao);
    }

    public RealmQuery<E> or() {
        proximoOu = true;
        return this;
    }

    public RealmQuery<E> and() {
        return this;
    }

    public RealmQuery<E> not() {
        proximoNao = !proximoNao;
        return this;
    }

    public RealmQuery<E> alwaysTrue() {
        return adicionar(objeto -> true);
    }

    public RealmQuery<E> alwaysFalse() {
        return adicionar(objeto -> false);
    }

    private RealmQuery<E> igual(String campo, Object valor) {
        Caminho caminho = caminho(campo);
        verificarTipo(caminho, valor);
        return adicionar(objeto -> iguais(caminho.valor(objeto), valor));
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> equalTo(String fieldName, String value, Case casing) {
        Caminho caminho = caminho(fieldName);
        verificarString(caminho);
        return adicionar(objeto -> {
            Object atual = caminho.valor(objeto);
            if (atual == null || value == null) {
                return atual == value;
            }
            return caixa((String) atual, casing).equals(caixa(value, casing));
        });
    }

    public RealmQuery<E> equalTo(String fieldName, Byte value) {
        return igual(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Short value) {
        return igual(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return igual(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return igual(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Double value) {
        return igual(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Float value) {
        return igual(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return igual(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Date value) {
        return igual(fieldName, value);
    }

    private RealmQuery<E> diferente(String campo, Object valor) {
        Caminho caminho = caminho(campo);
        verificarTipo(caminho, valor);
        return adicionar(objeto -> !iguais(caminho.valor(objeto), valor));
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value) {
        return notEqualTo(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> notEqualTo(String fieldName, String value, Case casing) {
        Caminho caminho = caminho(fieldName);
        verificarString(caminho);
        return adicionar(objeto -> {
            Object atual = caminho.valor(objeto);
            if (atual == null || value == null) {
                return atual != value;
            }
            return !caixa((String) atual, casing).equals(caixa(value, casing));
        });
    }

    public RealmQuery<E> notEqualTo(String fieldName, Byte value) {
        return diferente(fieldName, value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Short value) {
        return diferente(fieldName, value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Integer value) {
        return diferente(fieldName, value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Long value) {
        return diferente(fieldName, value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Double value) {
        return diferente(fieldName, value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Float value) {
        return diferente(fieldName, value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Boolean value) {
        return diferente(fieldName, value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, Date value) {
        return diferente(fieldName, value);
    }

    private RealmQuery<E> emLista(String campo, Object[] valores) {
        Caminho caminho = caminho(campo);
        if (valores == null || valores.length == 0) {
            return alwaysFalse();
        }
        for (Object valor : valores) {
            verificarTipo(caminho, valor);
        }
        return adicionar(objeto -> {
            Object atual = caminho.valor(objeto);
            for (Object valor : valores) {
                if (iguais(atual, valor)) {
                    return true;
                }
            }
            return false;
        });
    }

    public RealmQuery<E> in(String fieldName, String[] values) {
        return in(fieldName, values, Case.SENSITIVE);
    }

    public RealmQuery<E> in(String fieldName, String[] values, Case casing) {
        Caminho caminho = caminho(fieldName);
        verificarString(caminho);
        if (values == null || values.length == 0) {
            return alwaysFalse();
        }
        return adicionar(objeto -> {
            Object atual = caminho.valor(objeto);
            for (String valor : values) {
                if (atual == null || valor == null ? atual == valor : caixa((String) atual, casing).equals(caixa(valor, casing))) {
                    return true;
                }
            }
            return false;
        });
    }

    public RealmQuery<E> in(String fieldName, Byte[] values) {
        return emLista(fieldName, values);
    }

    public RealmQuery<E> in(String fieldName, Short[] values) {
        return emLista(fieldName, values);
    }

    public RealmQuery<E> in(String fieldName, Integer[] values) {
        return emLista(fieldName, values);
    }

    public RealmQuery<E> in(String fieldName, Long[] values) {
        return emLista(fieldName, values);
    }

    public RealmQuery<E> in(String fieldName, Double[] values) {
        return emLista(fieldName, values);
    }

    public RealmQuery<E> in(String fieldName, Float[] values) {
        return emLista(fieldName, values);
    }

    public RealmQuery<E> in(String fieldName, Boolean[] values) {
        return emLista(fieldName, values);
    }

    public RealmQuery<E> in(String fieldName, Date[] values) {
        return emLista(fieldName, values);
    }

    private interface Teste {
        boolean ok(int comparacao);
    }

    private RealmQuery<E> comparacao(String campo, Object valor, Teste teste) {
        Caminho caminho = caminho(campo);
        verificarTipo(caminho, valor);
        if (!numerico(caminho.tipo()) && caminho.tipo() != Date.class) {
            throw new IllegalArgumentException("Field '" + campo + "': type mismatch. Was "
                    + caminho.tipo().getSimpleName() + ", expected a number or a date.");
        }
        return adicionar(objeto -> {
            Object atual = caminho.valor(objeto);
            return atual != null && teste.ok(comparar(atual, valor));
        });
    }

    public RealmQuery<E> greaterThan(String fieldName, int value) {
        return comparacao(fieldName, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return comparacao(fieldName, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, double value) {
        return comparacao(fieldName, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, float value) {
        return comparacao(fieldName, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThan(String fieldName, Date value) {
        return comparacao(fieldName, value, c -> c > 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, int value) {
        return comparacao(fieldName, value, c -> c >= 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, long value) {
        return comparacao(fieldName, value, c -> c >= 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, double value) {
        return comparacao(fieldName, value, c -> c >= 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, float value) {
        return comparacao(fieldName, value, c -> c >= 0);
    }

    public RealmQuery<E> greaterThanOrEqualTo(String fieldName, Date value) {
        return comparacao(fieldName, value, c -> c >= 0);
    }

    public RealmQuery<E> lessThan(String fieldName, int value) {
        return comparacao(fieldName, value, c -> c < 0);
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        return comparacao(fieldName, value, c -> c < 0);
    }

    public RealmQuery<E> lessThan(String fieldName, double value) {
        return comparacao(fieldName, value, c -> c < 0);
    }

    public RealmQuery<E> lessThan(String fieldName, float value) {
        return comparacao(fieldName, value, c -> c < 0);
    }

    public RealmQuery<E> lessThan(String fieldName, Date value) {
        return comparacao(fieldName, value, c -> c < 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, int value) {
        return comparacao(fieldName, value, c -> c <= 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, long value) {
        return comparacao(fieldName, value, c -> c <= 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, double value) {
        return comparacao(fieldName, value, c -> c <= 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, float value) {
        return comparacao(fieldName, value, c -> c <= 0);
    }

    public RealmQuery<E> lessThanOrEqualTo(String fieldName, Date value) {
        return comparacao(fieldName, value, c -> c <= 0);
    }

    public RealmQuery<E> between(String fieldName, int from, int to) {
        return beginGroup().greaterThanOrEqualTo(fieldName, from).lessThanOrEqualTo(fieldName, to).endGroup();
    }

    public RealmQuery<E> between(String fieldName, long from, long to) {
        return beginGroup().greaterThanOrEqualTo(fieldName, from).lessThanOrEqualTo(fieldName, to).endGroup();
    }

    public RealmQuery<E> between(String fieldName, double from, double to) {
        return beginGroup().greaterThanOrEqualTo(fieldName, from).lessThanOrEqualTo(fieldName, to).endGroup();
    }

    public RealmQuery<E> between(String fieldName, Date from, Date to) {
        return beginGroup().greaterThanOrEqualTo(fieldName, from).lessThanOrEqualTo(fieldName, to).endGroup();
    }

    private interface TesteTexto {
        boolean ok(String atual, String valor);
    }

    private RealmQuery<E> texto(String campo, String valor, Case casing, TesteTexto teste) {
        Caminho caminho = caminho(campo);
        verificarString(caminho);
        if (valor == null) {
            throw new IllegalArgumentException("Non-null 'value' required.");
        }
        String procurado = caixa(valor, casing);
        return adicionar(objeto -> {
            Object atual = caminho.valor(objeto);
            return atual != null && teste.ok(caixa((String) atual, casing), procurado);
        });
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return contains(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        return texto(fieldName, value, casing, String::contains);
    }

    public RealmQuery<E> beginsWith(String fieldName, String value) {
        return beginsWith(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> beginsWith(String fieldName, String value, Case casing) {
        return texto(fieldName, value, casing, String::startsWith);
    }

    public RealmQuery<E> endsWith(String fieldName, String value) {
        return endsWith(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> endsWith(String fieldName, String value, Case casing) {
        return texto(fieldName, value, casing, String::endsWith);
    }

    public RealmQuery<E> like(String fieldName, String value) {
        return like(fieldName, value, Case.SENSITIVE);
    }

    public RealmQuery<E> like(String fieldName, String value, Case casing) {
        StringBuilder regex = new StringBuilder();
        for (char c : (value == null ? "" : value).toCharArray()) {
            if (c == '*') {
                regex.append(".*");
            } else if (c == '?') {
                regex.append('.');
            } else {
                regex.append(Pattern.quote(String.valueOf(c)));
            }
        }
        Pattern padrao = Pattern.compile(regex.toString(), Pattern.DOTALL);
        return texto(fieldName, value, casing, (atual, valor) -> padrao.matcher(atual).matches());
    }

    public RealmQuery<E> isNull(String fieldName) {
        Caminho caminho = caminho(fieldName);
        return adicionar(objeto -> caminho.valor(objeto) == null);
    }

    public RealmQuery<E> isNotNull(String fieldName) {
        Caminho caminho = caminho(fieldName);
        return adicionar(objeto -> caminho.valor(objeto) != null);
    }

    private static boolean vazio(Object valor) {
        return (valor instanceof String && ((String) valor).isEmpty())
                || (valor instanceof List && ((List<?>) valor).isEmpty())
                || (valor instanceof byte[] && ((byte[]) valor).length == 0);
    }

    public RealmQuery<E> isEmpty(String fieldName) {
        Caminho caminho = caminho(fieldName);
        return adicionar(objeto -> vazio(caminho.valor(objeto)));
    }

    public RealmQuery<E> isNotEmpty(String fieldName) {
        Caminho caminho = caminho(fieldName);
        return adicionar(objeto -> {
            Object valor = caminho.valor(objeto);
            return valor != null && !vazio(valor);
        });
    }

    // ---- ordenacao, distinct e limite

    public RealmQuery<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    public RealmQuery<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        return sort(new String[]{fieldName1, fieldName2}, new Sort[]{sortOrder1, sortOrder2});
    }

    public RealmQuery<E> sort(String[] fieldNames, Sort[] sortOrders) {
        if (fieldNames == null || sortOrders == null || fieldNames.length != sortOrders.length || fieldNames.length == 0) {
            throw new IllegalArgumentException("Number of fields and sort orders do not match.");
        }
        for (int i = 0; i < fieldNames.length; i++) {
            camposOrdem.add(caminho(fieldNames[i]));
            direcoesOrdem.add(sortOrders[i] == null ? Sort.ASCENDING : sortOrders[i]);
        }
        return this;
    }

    public RealmQuery<E> distinct(String fieldName, String... remainingFieldNames) {
        camposDistintos.add(caminho(fieldName));
        for (String nome : remainingFieldNames) {
            camposDistintos.add(caminho(nome));
        }
        return this;
    }

    public RealmQuery<E> limit(long limit) {
        if (limit < 1) {
            throw new IllegalArgumentException("Only positive numbers above 0 are allowed. Yours was: " + limit);
        }
        this.limite = limit;
        return this;
    }

    RealmQuery<E> copiaOrdenadaPor(String[] fieldNames, Sort[] sortOrders) {
        RealmQuery<E> copia = new RealmQuery<>(this);
        copia.camposOrdem.clear();
        copia.direcoesOrdem.clear();
        return copia.sort(fieldNames, sortOrders);
    }

    // ---- execucao

    @SuppressWarnings("unchecked")
    List<E> executar() {
        if (grupos.size() != 1) {
            throw new IllegalStateException("Missing one or more calls to endGroup().");
        }
        List<?> fonte = base != null ? base : realm.loja.listar(classe);
        Grupo raiz = grupos.peek();
        List<E> resultado = new ArrayList<>();
        for (Object objeto : fonte) {
            if (objeto instanceof RealmObject && ((RealmObject) objeto).removidoDoRealm) {
                continue;
            }
            if (raiz.aceita(objeto)) {
                resultado.add((E) objeto);
            }
        }
        // Distinct, sort and limit always run in this fixed order, whatever order they were called
        // in. Realm applies them in call order, so results can differ, for example when limit is
        // called before sort.
        if (!camposDistintos.isEmpty()) {
            Set<List<Object>> vistos = new HashSet<>();
            List<E> distintos = new ArrayList<>();
            for (E objeto : resultado) {
                List<Object> chave = new ArrayList<>();
                for (Caminho caminho : camposDistintos) {
                    Object valor = caminho.valor(objeto);
                    chave.add(valor instanceof Number && inteiro(valor.getClass()) ? (Object) ((Number) valor).longValue() : valor);
                }
                if (vistos.add(chave)) {
                    distintos.add(objeto);
                }
            }
            resultado = distintos;
        }
        if (!camposOrdem.isEmpty()) {
            Comparator<E> comparador = (a, b) -> {
                for (int i = 0; i < camposOrdem.size(); i++) {
                    int c = comparar(camposOrdem.get(i).valor(a), camposOrdem.get(i).valor(b));
                    if (c != 0) {
                        return direcoesOrdem.get(i) == Sort.ASCENDING ? c : -c;
                    }
                }
                return 0;
            };
            Collections.sort(resultado, comparador);
        }
        if (limite > 0 && resultado.size() > limite) {
            resultado = new ArrayList<>(resultado.subList(0, (int) limite));
        }
        return resultado;
    }

    public RealmResults<E> findAll() {
        realm.verificarAcesso();
        return new RealmResults<>(realm, new RealmQuery<>(this));
    }

    public RealmResults<E> findAllAsync() {
        return findAll().assincrona();
    }

    public E findFirst() {
        realm.verificarAcesso();
        List<E> resultado = executar();
        return resultado.isEmpty() ? null : resultado.get(0);
    }

    public long count() {
        realm.verificarAcesso();
        return executar().size();
    }

    private Caminho caminhoNumerico(String fieldName) {
        Caminho caminho = caminho(fieldName);
        if (!numerico(caminho.tipo())) {
            throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch. Was "
                    + caminho.tipo().getSimpleName() + ", expected a number.");
        }
        return caminho;
    }

    public Number sum(String fieldName) {
        realm.verificarAcesso();
        Caminho caminho = caminhoNumerico(fieldName);
        boolean somaInteira = inteiro(caminho.tipo());
        long somaLong = 0;
        double somaDouble = 0;
        for (E objeto : executar()) {
            Object valor = caminho.valor(objeto);
            if (valor != null) {
                somaLong += ((Number) valor).longValue();
                somaDouble += ((Number) valor).doubleValue();
            }
        }
        return somaInteira ? (Number) somaLong : (Number) somaDouble;
    }

    public double average(String fieldName) {
        realm.verificarAcesso();
        Caminho caminho = caminhoNumerico(fieldName);
        double soma = 0;
        int qtde = 0;
        for (E objeto : executar()) {
            Object valor = caminho.valor(objeto);
            if (valor != null) {
                soma += ((Number) valor).doubleValue();
                qtde++;
            }
        }
        return qtde == 0 ? 0 : soma / qtde;
    }

    private Number extremo(String fieldName, boolean maior) {
        realm.verificarAcesso();
        Caminho caminho = caminhoNumerico(fieldName);
        Number escolhido = null;
        for (E objeto : executar()) {
            Object valor = caminho.valor(objeto);
            if (valor == null) {
                continue;
            }
            int c = escolhido == null ? 0 : comparar(valor, escolhido);
            if (escolhido == null || (maior ? c > 0 : c < 0)) {
                escolhido = (Number) valor;
            }
        }
        if (escolhido == null) {
            return null;
        }
        return inteiro(caminho.tipo()) ? (Number) escolhido.longValue() : (Number) escolhido.doubleValue();
    }

    public Number max(String fieldName) {
        return extremo(fieldName, true);
    }

    public Number min(String fieldName) {
        return extremo(fieldName, false);
    }

    private Date extremoData(String fieldName, boolean maior) {
        realm.verificarAcesso();
        Caminho caminho = caminho(fieldName);
        if (caminho.tipo() != Date.class) {
            throw new IllegalArgumentException("Field '" + fieldName + "': type mismatch. Was "
                    + caminho.tipo().getSimpleName() + ", expected Date.");
        }
        Date escolhida = null;
        for (E objeto : executar()) {
            Date valor = (Date) caminho.valor(objeto);
            if (valor != null && (escolhida == null || (maior ? valor.after(escolhida) : valor.before(escolhida)))) {
                escolhida = valor;
            }
        }
        return escolhida;
    }

    public Date maximumDate(String fieldName) {
        return extremoData(fieldName, true);
    }

    public Date minimumDate(String fieldName) {
        return extremoData(fieldName, false);
    }
}
