## Card statement. Context: operations, pan, auth, merchant, terminal, rrn, stan, account.
  ВЫПИСКА ПО КАРТЕ
Карта: $pan
#if($account)Счет: $account
#end
Терминал: $terminal  Мерчант: $merchant
RRN: $rrn  STAN: $stan  Код: $auth
#foreach($o in $operations)
$o
#end
