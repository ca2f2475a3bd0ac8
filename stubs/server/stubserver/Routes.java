package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The backend stand-in's endpoints, by path (see the app's api.ApiUtils for their callers). */
class Routes {
    static void register(StubServer server) {
        State state = server.state;
        UserSide.register(server);
        MarketSide.register(server);
        AssetSide.register(server);
        C2CSide.register(server);
        String site = "http://" + server.address();
        server.route("/api/base/appsetting", req -> {
            Map<String, Object> urls = new LinkedHashMap<>();
            for (String page : new String[]{"help", "invite", "chest", "fees", "extrade", "costmap", "redpack"}) {
                urls.put(page, site + "/page/" + page);
            }
            return State.ok(urls);
        });
        server.route("/api/base/app/appversion", req -> {
            Map<String, Object> version = new LinkedHashMap<>(state.appVersion);
            version.put("url", site + "/download/app.apk");
            return State.ok(version);
        });
        // The newest app's package: a zip naming its version, enough for the app to save and hand to the installer.
        server.route("/download/app.apk", req -> {
            java.io.ByteArrayOutputStream apk = new java.io.ByteArrayOutputStream();
            try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(apk)) {
                zip.putNextEntry(new java.util.zip.ZipEntry("version"));
                zip.write(String.valueOf(state.appVersion.get("version_code")).getBytes());
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
            return apk.toByteArray();
        });
        server.route("/api/base/app/pushmsg", req -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("msg", new ArrayList<>(state.pushMessages));
            return State.ok(data);
        });
        server.route("/api/base/coins/tree", req -> {
            Map<String, Map<String, Object>> byBase = new LinkedHashMap<>();
            for (State.Pair pair : state.pairs.values()) {
                Map<String, Object> group = byBase.computeIfAbsent(pair.base.symbol, b -> {
                    Map<String, Object> g = new LinkedHashMap<>();
                    g.put("base_coin_id", pair.base.id);
                    g.put("base_symbol", pair.base.symbol);
                    g.put("plist", new ArrayList<>());
                    return g;
                });
                @SuppressWarnings("unchecked")
                List<Object> plist = (List<Object>) group.get("plist");
                plist.add(state.quote(pair));
            }
            return State.ok(new ArrayList<>(byBase.values()));
        });
        server.route("/api/base/coins/coin2cny", req -> {
            Map<String, Object> data = new LinkedHashMap<>();
            for (String coin : state.coins.keySet()) {
                data.put(coin, state.usdtValue(coin));
                data.put(coin.toUpperCase(), state.usdtValue(coin));
            }
            String symbol = req.param("symbol");
            if (symbol != null && !symbol.isEmpty()) {
                data.put(symbol, state.usdtValue(symbol));
            }
            data.put("usdt2cny", state.usdt2cny);
            return State.ok(data);
        });
    }
}
