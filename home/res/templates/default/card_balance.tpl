## Card balance. Context: balance, overdraft, total and the session data.
  БАЛАНС КАРТЫ
Баланс: $!balance
Овердрафт: $!overdraft
Доступно: $!total
