{"img": "http://promo.example/inzynierka/selfpromo/1.png::http://promo.example/inzynierka/selfpromo/2.png", "url": "com.example.locker.one::com.example.locker.two"}
