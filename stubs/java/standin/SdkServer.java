package standin;

import com.telvirix.proc.*;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the SDK's own account and pay server, which can't be had here. It answers every
 * command that com.telvirix.req.Request sends, one request per connection, decoding and encoding
 * with the project's own com.telvirix.proc classes, and keeps its state in memory: accounts,
 * guests by device, third-party identities, the channel config, orders and role records.
 * Run alone: java -cp target/classes standin.SdkServer [port]
 */
public class SdkServer {

    public static class Account {
        public long userId;
        public String account;
        public String password;
        public String token;
    }

    public static class Order {
        public String payNo;
        public long userId;
        public String productId;
        public long quantity;
        public String payChannel;
        public String cpExt;
        public String cpRoleId;
        public String cpGroupId;
        public String receipt = "";
        // "unpaid" until a receipt is committed, then "paid"; "fail" marks a failed pay
        public String status = "unpaid";
    }

    public final Map<String, Account> accounts = new ConcurrentHashMap<>();
    public final Map<String, Account> guests = new ConcurrentHashMap<>();
    public final Map<String, Account> identities = new ConcurrentHashMap<>();
    public final Map<String, Order> orders = Collections.synchronizedMap(new LinkedHashMap<>());
    public final List<String> roles = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, String> params = new ConcurrentHashMap<>();
    public final List<PayProductInfo> products = new ArrayList<>();
    public final List<PayProductExtInfo> productsExt = new ArrayList<>();
    public volatile boolean localPay = false;
    public String entryServerIp = "127.0.0.1";
    public int entryServerPort = 8100;

    private final ServerSocket server;
    private long nextUserId = 10001;
    private int nextPayNo = 1;

    public SdkServer(int port) throws Exception {
        // Binds to the loopback address only, so clients on other hosts or devices cannot connect,
        // unlike the SDK's own server, which clients reach over the network.
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        params.put("GooglePlay_PublicKey", "standin-public-key");
        params.put("Adjust_Key", "{\"Install\":\"adj_install\"&\"Quick login\":\"adj_quick\"&\"FB Share\":\"adj_share\""
                + "&\"purchase\":\"adj_purchase\"&\"login\":\"adj_login\"}");
        params.put("UserProtocolUrl", "http://127.0.0.1/protocol.html");
        params.put("IsShowUserProtocol", "true");
        params.put("KZBindingAccount", "no");
        params.put("forgetPasswordHelp", "Forgot your password? Ask QQ 10001 for help.");
        params.put("IsShowChangePassword", "true");
        addProduct("gem1", "60 Gems", 0.99, 60, "100", "com.game.gem1");
        addProduct("gem2", "330 Gems", 4.99, 330, "80", "com.game.gem2");
    }

    private void addProduct(String id, String name, double price, long coin, String discount, String cpId) {
        PayProductInfo p = new PayProductInfo();
        p.id = id; p.name = "{\"en\":\"" + name + "\"}"; p.describe = p.name; p.currency = "USD";
        p.amount = price; p.amount_usd = price; p.coin = coin; p.type = "normal"; p.discount = discount;
        products.add(p);
        PayProductExtInfo e = new PayProductExtInfo();
        e.id = id; e.cp_product_id = cpId; e.history_discount = "";
        productsExt.add(e);
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public SdkServer start() {
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    s.setSoTimeout(10000);
                    serve(s.getInputStream(), s.getOutputStream());
                } catch (Exception e) {
                    if (!server.isClosed()) e.printStackTrace();
                }
            }
        }, "sdk-server");
        t.setDaemon(true);
        t.start();
        return this;
    }

    public void stop() throws Exception {
        server.close();
    }

    private void serve(InputStream in, OutputStream out) throws Exception {
        DataInputStream din = new DataInputStream(in);
        byte[] len = new byte[4];
        din.readFully(len);
        int total = (len[0] & 0xFF) | (len[1] & 0xFF) << 8 | (len[2] & 0xFF) << 16 | (len[3] & 0xFF) << 24;
        byte[] payload = new byte[total - 4];
        din.readFully(payload);
        ByteBuffer b = new ByteBuffer(payload.length, "LITTLE_ENDIAN");
        b.putBytes(payload);
        b.resetPosition();
        MessageReqHeader header = new MessageReqHeader();
        header.readBytes(b);
        out.write(answer((int) header.cmdNum, b));
        out.flush();
    }

    private static <T extends Message> T read(T request, ByteBuffer b) {
        if (request.body().readBytes(b) == -1) throw new IllegalArgumentException("bad body " + request.getNumber());
        return request;
    }

    /** A framed reply: length, response header and, when the result is 0, the body. */
    static byte[] reply(Message response, int result) {
        ByteBuffer b = new ByteBuffer(1024, "LITTLE_ENDIAN");
        b.putInt(0);
        ((MessageRespHeader) response.header()).cmdResult = result;
        response.header().writeBytes(b);
        if (result == 0) response.body().writeBytes(b);
        int end = b.position();
        b.resetPosition();
        b.putInt(end);
        b.resetPosition(end);
        return b.toBytes();
    }

    private synchronized Account newAccount(String account, String password) {
        Account a = new Account();
        a.userId = nextUserId++;
        a.account = account;
        a.password = password;
        a.token = UUID.randomUUID().toString().replace("-", "");
        return a;
    }

    private static String sign(String content) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte x : MessageDigest.getInstance("SHA-256").digest(content.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    private PayProductInfo product(String id) {
        for (PayProductInfo p : products) if (p.id.equals(id)) return p;
        return null;
    }

    private Order latestOrder(long userId) {
        Order last = null;
        synchronized (orders) {
            for (Order o : orders.values()) if (o.userId == userId) last = o;
        }
        return last;
    }

    private synchronized byte[] answer(int cmd, ByteBuffer b) throws Exception {
        switch (cmd) {
            case 1710: {
                RegisterRequest.RegisterReqBody q = read(new RegisterRequest(), b).body();
                if (accounts.containsKey(q.account)) return reply(new RegisterResponse(), EC.XA_ACCOUNT_EXIST);
                Account a = newAccount(q.account, q.password);
                accounts.put(a.account, a);
                RegisterResponse r = new RegisterResponse();
                r.body().user_id = a.userId; r.body().user_account = a.account; r.body().token = a.token;
                return reply(r, 0);
            }
            case 1712: {
                LoginRequest.LoginReqBody q = read(new LoginRequest(), b).body();
                Account a = accounts.get(q.account);
                if (a == null) return reply(new LoginResponse(), EC.XA_NOT_FOUND_ACCOUNT);
                if (!a.password.equals(q.password)) return reply(new LoginResponse(), EC.XA_INVALID_PASSWD);
                LoginResponse r = new LoginResponse();
                r.body().user_id = a.userId; r.body().user_account = a.account; r.body().token = a.token;
                return reply(r, 0);
            }
            case 1708: {
                RegisterRequest.RegisterReqBody q = read(new BindRequest(), b).body();
                Account g = guests.get(q.device_info.device_id);
                if (accounts.containsKey(q.account)) return reply(new BindResponse(), EC.XA_ACCOUNT_EXIST);
                if (g == null) return reply(new BindResponse(), EC.XA_NOT_FOUND_DEVICEID);
                accounts.remove(g.account);
                g.account = q.account;
                g.password = q.password;
                accounts.put(g.account, g);
                BindResponse r = new BindResponse();
                r.body().user_id = g.userId; r.body().user_account = g.account; r.body().token = g.token;
                return reply(r, 0);
            }
            case 1736: {
                QuickRegisterRequest.QuickRegisterReqBody q = read(new QuickRegisterRequest(), b).body();
                QuickRegisterResponse r = new QuickRegisterResponse();
                Account g = guests.get(q.device_info.device_id);
                r.body()._password = "";
                if (g == null) {
                    g = newAccount("", UUID.randomUUID().toString().substring(0, 8));
                    g.account = "guest" + g.userId;
                    guests.put(q.device_info.device_id, g);
                    accounts.put(g.account, g);
                    r.body()._password = g.password;
                }
                r.body().user_id = g.userId; r.body().user_account = g.account; r.body()._account = g.account;
                r.body().token = g.token;
                return reply(r, 0);
            }
            case 1700: {
                QuickLoginRequest.QuickLoginReqBody q = read(new QuickLoginRequest(), b).body();
                Account g = guests.get(q.device_info.device_id);
                if (g == null) {
                    // a guest of this device alone, with no account name until it is bound
                    g = newAccount("", "");
                    guests.put(q.device_info.device_id, g);
                }
                QuickLoginResponse r = new QuickLoginResponse();
                r.body().user_id = g.userId; r.body().user_account = g.account; r.body()._account = g.account;
                r.body().token = g.token;
                return reply(r, 0);
            }
            case 1704: {
                OAuthLoginRequest.OAuthLoginReqBody q = read(new OAuthLoginRequest(), b).body();
                Account a = identity(q.oauth_type + ":" + q.oauth_token, q.oauth_type);
                OAuthLoginResponse r = new OAuthLoginResponse();
                r.body().user_id = a.userId; r.body().user_account = a.account; r.body().token = a.token;
                return reply(r, 0);
            }
            case 1702: {
                SDKLoginRequest.SDKLoginReqBody q = read(new SDKLoginRequest(), b).body();
                Account a = identity("sdk:" + q.sdk_userid, "sdk");
                SDKLoginResponse r = new SDKLoginResponse();
                r.body().user_id = a.userId; r.body().user_account = a.account; r.body().token = a.token;
                r.body().ext = "";
                return reply(r, 0);
            }
            case 1706: {
                OAuthBindRequest.OAuthBindReqBody q = read(new OAuthBindRequest(), b).body();
                String key = q.oauth_type + ":" + q.oauth_token;
                if (identities.containsKey(key)) return reply(new OAuthBindResponse(), EC.XA_DUPLICATE_BIND);
                Account a = guests.get(q.device_info.device_id);
                if (a == null) a = identity(key, q.oauth_type);
                identities.put(key, a);
                OAuthBindResponse r = new OAuthBindResponse();
                r.body().user_id = a.userId; r.body().user_account = a.account; r.body().token = a.token;
                r.body().ext = q.oauth_account;
                return reply(r, 0);
            }
            case 1734: {
                OAuthInfoRequest.OAuthInfoReqBody q = read(new OAuthInfoRequest(), b).body();
                OAuthInfoResponse r = new OAuthInfoResponse();
                r.body().is_register_device = guests.containsKey(q.device_info.device_id);
                r.body().is_register_oauth = identities.containsKey(q.oauth_type + ":" + q.oauth_token);
                return reply(r, 0);
            }
            case 1790: {
                read(new QueryChannelConfigRequest(), b);
                QueryChannelConfigResponse r = new QueryChannelConfigResponse();
                for (Map.Entry<String, String> e : params.entrySet()) {
                    KVPair kv = new KVPair();
                    kv.key = e.getKey(); kv.value = e.getValue();
                    r.body().channel_params.add(kv);
                }
                r.body().channel_products.addAll(products);
                r.body().channel_products_ext.addAll(productsExt);
                r.body().entryserver_ip = entryServerIp;
                r.body().entryserver_port = entryServerPort;
                r.body().bbs_url = "";
                r.body().is_enable = localPay;
                return reply(r, 0);
            }
            case 1798: {
                read(new QueryIsEnableLocalPayRequest(), b);
                QueryIsEnableLocalPayResponse r = new QueryIsEnableLocalPayResponse();
                r.body().is_enable = localPay;
                return reply(r, 0);
            }
            case 1850: {
                PayRequest.PayReqBody q = read(new PayRequest(), b).body();
                PayProductInfo p = product(q.product_id);
                if (p == null) return reply(new PayResponse(), EC.XI_INVALID_ARG);
                Order o = new Order();
                o.payNo = q.pay_no.isEmpty() ? String.format("P%08d", nextPayNo++) : q.pay_no;
                o.userId = q.user_id; o.productId = q.product_id; o.quantity = q.product_quantity;
                o.payChannel = q.pay_channel; o.cpExt = q.cp_ext; o.receipt = q.receipt;
                o.cpRoleId = q.cp_role_id; o.cpGroupId = q.cp_group_id;
                orders.put(o.payNo, o);
                PayResponse r = new PayResponse();
                r.body().pay_no = o.payNo;
                r.body().discount = Long.parseLong(p.discount);
                return reply(r, 0);
            }
            case 1856: {
                CommitReceiptRequest.CommitReceiptReqBody q = read(new CommitReceiptRequest(), b).body();
                Order o = orders.get(q.pay_no);
                if (o == null) return reply(new CommitReceiptResponse(), EC.XI_INVALID_ARG);
                o.receipt = q.receipt;
                o.status = "paid";
                return reply(new CommitReceiptResponse(), 0);
            }
            case 1858: {
                QueryOrderStatusRequest.QueryOrderStatusReqBody q = read(new QueryOrderStatusRequest(), b).body();
                return orderStatus(latestOrder(q.user_id), new QueryOrderStatusResponse());
            }
            case 2008: {
                XP_QueryOrderStatusRequest.XP_QueryOrderStatusReqBody q = read(new XP_QueryOrderStatusRequest(), b).body();
                return orderStatus(latestOrder(q.user_id), new XP_QueryOrderStatusResponse());
            }
            case 1860: {
                Order o = orders.get(read(new QueryPayNoStatusRequest(), b).body().pay_no);
                if (o == null) return reply(new QueryPayNoStatusResponse(), EC.XI_INVALID_ARG);
                QueryPayNoStatusResponse r = new QueryPayNoStatusResponse();
                r.body().status = o.status;
                return reply(r, 0);
            }
            case 2014: {
                Order o = orders.get(read(new XP_QueryPayNoStatusRequest(), b).body().pay_no);
                if (o == null) return reply(new XP_QueryPayNoStatusResponse(), EC.XI_INVALID_ARG);
                XP_QueryPayNoStatusResponse r = new XP_QueryPayNoStatusResponse();
                r.body().status = o.status;
                return reply(r, 0);
            }
            case 1960: {
                RecordRoleLoginRequest.RecordRoleLoginReqBody q = read(new RecordRoleLoginRequest(), b).body();
                roles.add(q.user_id + "/" + q.group_id + "/" + q.role_id + "/" + q.group_name + "/" + q.role_name);
                return reply(new RecordRoleLoginResponse(), 0);
            }
            case 1968: {
                CEBSignRequest.CEBSignReqBody q = read(new CEBSignRequest(), b).body();
                CEBSignResponse r = new CEBSignResponse();
                r.body().sign_content = sign(q.channel + q.appid + q.content);
                return reply(r, 0);
            }
            default:
                throw new IllegalArgumentException("unknown command " + cmd);
        }
    }

    private Account identity(String key, String type) {
        Account a = identities.get(key);
        if (a == null) {
            a = newAccount("", "");
            a.account = type + a.userId;
            identities.put(key, a);
        }
        return a;
    }

    // 0 with the order once paid; an unpaid order is unfinished, a failed one failed
    private byte[] orderStatus(Order o, Message r) {
        if (o == null || o.status.equals("unpaid")) return reply(r, EC.XP_PAY_UNFINISHED);
        if (o.status.equals("fail")) return reply(r, EC.XP_PAY_FAILED);
        PayProductInfo p = product(o.productId);
        if (r instanceof QueryOrderStatusResponse) {
            QueryOrderStatusResponse.QueryOrderStatusRespBody body = ((QueryOrderStatusResponse) r).body();
            body.pay_no = o.payNo; body.currency = p.currency; body.amount = p.amount * o.quantity;
            body.amount_usd = p.amount_usd * o.quantity; body.coin = p.coin * o.quantity;
        } else {
            XP_QueryOrderStatusResponse.XP_QueryOrderStatusRespBody body = ((XP_QueryOrderStatusResponse) r).body();
            body.pay_no = o.payNo; body.currency = p.currency; body.amount = p.amount * o.quantity;
            body.amount_usd = p.amount_usd * o.quantity; body.coin = p.coin * o.quantity;
        }
        return reply(r, 0);
    }

    public static void main(String[] args) throws Exception {
        SdkServer s = new SdkServer(args.length > 0 ? Integer.parseInt(args[0]) : 9310).start();
        System.out.println("SDK stand-in server on 127.0.0.1:" + s.getPort());
        Thread.currentThread().join();
    }
}
